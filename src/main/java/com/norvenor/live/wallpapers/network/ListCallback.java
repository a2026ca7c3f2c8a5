package com.norvenor.live.wallpapers.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for requests that answer a bare JSON array. A server error or an empty body
 * is a failure like a network one: the game screens treat both the same way.
 */
public abstract class ListCallback<T> implements Callback<List<T>> {

    public abstract void onResponse(List<T> data);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<List<T>> call, Response<List<T>> response) {
        List<T> body = response.body();
        if (response.isSuccessful() && body != null) {
            onResponse(body);
        } else {
            // A null body covers a 2xx with no content, such as 204, which is reported like a
            // server error.
            onFailure(new Throwable(response.code() + " " + response.message()));
        }
    }

    @Override
    public void onFailure(Call<List<T>> call, Throwable t) {
        // Network failures and cancelled calls land here too, with no flag to tell them apart.
        onFailure(t);
    }
}
