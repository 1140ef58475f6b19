package com.zenroren.feedbackgenie.api;

import android.content.Context;
import android.util.Log;

import com.zenroren.feedbackgenie.helper.ConnectionUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRetrofitClient {
    private static String TAG = "ApiRetrofitClient";

    /**
     * Checks connectivity first. When offline, failure is reported at once, before the alert, and
     * the call is never enqueued. Otherwise both callbacks arrive on Retrofit's callback executor,
     * which on Android is the main thread. A non-2xx status and a network error both report
     * "Failed"; a call that its caller cancelled reports nothing.
     */
    public static <T> void callRetrofit(Call<T> apiCall, final String apiName, Context ctx, final ApiListener apiListener) {
        ConnectionUtils connectionUtils = new ConnectionUtils(ctx);
        if (!connectionUtils.isNetworkAvailable()){
            apiListener.failure("Internet is not available", apiName);
            connectionUtils.showInternetAlert();
            return;
        }
        apiCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()){
                    Log.d(TAG, "onResponse: "+ response.body());
                    apiListener.success(response.body(),apiName);
                }else {
                    try {
                        Log.d(TAG, "onResponse: "+ response.errorBody().string());
                        apiListener.failure("Failed",apiName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.d(TAG, "onFailure: "+ t.toString());
                if (call.isCanceled()) return;
                apiListener.failure("Failed",apiName);
            }
        });
    }
}
