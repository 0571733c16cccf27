package com.lanvevio.valteTo.network;

import android.widget.Toast;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.BaseActivity;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.utilities.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base Retrofit callback. Subclasses override myResponse. A null argument means an HTTP error, a
 * network failure, a body that is not a BaseModel, null body included, or a BaseModel with null data.
 */
public class MyCallBack<T> implements Callback<T> {
    BaseActivity activity;
    boolean toShowToast=true;
    public MyCallBack() {
    }
    public MyCallBack(boolean toShow) {
        this.toShowToast=toShow;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // Retrofit delivers these callbacks on the Android main thread by default, which Toast
        // needs.
        if (response.isSuccessful()) {
            if (response.body() instanceof BaseModel) {
                if (((BaseModel)response.body()).error&&toShowToast) {
                    Toast.makeText(App.context,((BaseModel) response.body()).message, Toast.LENGTH_SHORT).show();
                }
                // When data is null, myResponse is called with null. When error is true but data
                // is set, it is still called with the body, after the toast.
                if(((BaseModel)response.body()).data != null) {
                    myResponse(response.body());
                } else {
                    myResponse(null);
                }
            } else {
                myResponse(null);
            }

        } else {
            myResponse(null);
        }

    }

    public void myResponse(T body) {

    }


    @Override
    public void onFailure(Call call, Throwable t) {
        myResponse(null);
        if(toShowToast) {
            Toast.makeText(App.context, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
