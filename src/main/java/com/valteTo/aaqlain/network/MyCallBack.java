/*
 * Adapts Retrofit's two callback methods into a single myResponse hook for subclasses to override.
 * It gets the body only when a successful reply is a BaseModel with non-null data, and null
 * otherwise, including HTTP errors and network failures. Toasts on App.context report server error
 * messages and network failures unless the constructor turns them off.
 */
package com.valteTo.aaqlain.network;

import android.widget.Toast;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.BaseActivity;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.utilities.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCallBack<T> implements Callback<T> {

    /**
     * Defaults to true; the boolean constructor can silence both the server-message toast and the
     * network-error toast.
     */
    boolean toShowToast=true;

    public MyCallBack() {
    }

    public MyCallBack(boolean toShow){
        toShowToast=toShow;
    }

    BaseActivity activity;
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(response.isSuccessful()) {
            // A successful reply with no body also fails this test and yields null, so a T that is
            // not a BaseModel never reaches myResponse with data.
            if (response.body() instanceof BaseModel) {
                BaseModel b = (BaseModel) response.body();
                // The message is shown only when error is set, yet the body is still passed on
                // below, so an error reply that carries data reaches myResponse as a normal
                // result.
                if (b.error && toShowToast) {
                    Toast.makeText(App.context,((BaseModel) response.body()).message, Toast.LENGTH_SHORT).show();
                }
                // A BaseModel with null data, whether error or not, reaches myResponse as null,
                // so the caller is still called.
                if (((BaseModel) response.body()).data != null) {
                    myResponse(response.body());
                } else {
                    myResponse(null);
                }
            } else {
                myResponse(null);
            }
        }
        else {
            myResponse(null);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        myResponse(null);
        if (toShowToast) {
            Toast.makeText(App.context, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void myResponse(T body) {
    }
}
