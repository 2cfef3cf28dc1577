package com.norvenor.live.wallpapers.network;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a 2xx response with a body to onResponse. A transport failure reports isNetworkError
 * true, a bad status or an empty body false.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T result);

    public abstract void onFailure(Throwable t, boolean isNetworkError);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response.body());
        } else {
            onFailure(new IOException(response.toString()), false);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, true);
    }
}
