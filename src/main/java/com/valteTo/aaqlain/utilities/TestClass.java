/*
 * Generic response wrapper with an error flag that starts true and a payload t, plus a Retrofit
 * callback base that passes successful responses on to onMyResponse.
 */
package com.valteTo.aaqlain.utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestClass<T> {
    public boolean error = true;
    public T t;
    public T getData() {
        return t;
    }
    /**
     * An inner class, not static, so each instance needs an enclosing TestClass.
     */
    public abstract class MyCallBack<T>  implements Callback<T> {
        @Override
        public void onResponse(Call call, Response response) {

            if (response.isSuccessful()) {
                Object tempData = response.body();
                // Only a TestClass body reaches onMyResponse; other bodies and unsuccessful
                // responses get no call.
                if(tempData instanceof TestClass){
                    boolean tempError =  ((TestClass) tempData).error;
                    onMyResponse(response);
                }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {

        }

        public void  onMyResponse(Response response){}
    }
}
