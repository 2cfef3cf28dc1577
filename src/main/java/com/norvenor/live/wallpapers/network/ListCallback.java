package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the response's data to onResponse as a modifiable list, empty when the data is null. A
 * failed call, a bad status, an empty body or a non-zero ret goes to onFailure.
 */
public abstract class ListCallback<T> implements Callback<ListResponse<T>> {

    public abstract void onResponse(List<T> data);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<ListResponse<T>> call, Response<ListResponse<T>> response) {
        ListResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null || body.getRet() != 0) {
            onFailure(new IOException(response.toString()));
        } else {
            onResponse(body.getData() == null ? new ArrayList<T>() : new ArrayList<>(body.getData()));
        }
    }

    @Override
    public void onFailure(Call<ListResponse<T>> call, Throwable t) {
        onFailure(t);
    }
}
