package com.norvenor.live.wallpapers.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands over just the body. onFailure's boolean tells a network failure
 * (true: nothing came back, so a first page may fall back to the local cache) from a server error
 * or an empty body (false: the server answered, so the cache is not used).
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T data);

    public abstract void onFailure(Throwable t, boolean networkFailure);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onResponse(body);
        } else {
            // This is reached for a non-2xx code and for a 2xx with no body. The message reads
            // like "404 Not Found".
            onFailure(new Throwable(response.code() + " " + response.message()), false);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Retrofit also lands here for a cancelled call, which therefore counts as a network
        // failure.
        onFailure(t, true);
    }
}
