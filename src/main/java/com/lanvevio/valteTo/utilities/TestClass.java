/*
 * Generic response wrapper holding a payload t and an error flag, plus an inner Retrofit callback
 * that forwards successful responses whose body is a TestClass to its onMyResponse hook.
 */
package com.lanvevio.valteTo.utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestClass<T> {
    public T t;
    /**
     * Stays true unless the deserialized response sets it to false.
     */
    public boolean error = true;

    public T getData(){
        return t;
    }

    public abstract class MyCallBack<T> implements Callback<T> {
        /**
         * No-op by default; subclasses override it to handle a forwarded response.
         */
        public void onMyResponse(Response<T> response) {}
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
                // Non-2xx responses, null bodies and bodies of other types skip the hook, and
                // onFailure ignores network errors too.
                if(response.isSuccessful() && response.body() instanceof TestClass) {
                    boolean b1=((TestClass) response.body()).error;
                    onMyResponse(response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
            }

    }

}
