package com.lanvevio.valteTo.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService every screen calls. The base URL comes from the system property
 * loyalty.baseUrl, and is Constants.BASE_URL when that is not set. All calls share one OkHttp
 * client, and their callbacks run on the main thread, where MyCallBack shows its toasts.
 */
public class ApiManager {

    private static final OkHttpClient client = new OkHttpClient();

    private static final Executor mainThread = new Executor() {
        final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public ApiService service = new Retrofit.Builder()
            .baseUrl(System.getProperty("loyalty.baseUrl", Constants.BASE_URL))
            .client(client)
            .callbackExecutor(mainThread)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService.class);
}
