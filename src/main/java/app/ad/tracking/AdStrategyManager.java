/*
 * Handles the server's reply to each posted ad log through StrategyCallback. It passes whether the
 * returned strategy equals 1 to setClickable, which only logs that value and returns the shared
 * instance for chaining.
 */
package app.ad.tracking;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdStrategyManager {
    public static final AdStrategyManager instance = new AdStrategyManager();
    public int clickCount;

    public AdStrategyManager setClickable(boolean clickable) {
        Log.d("ad-strategy", "clickable " + clickable);
        return this;
    }

    private static class StrategyCallback implements Callback<AdStrategyResponse> {

        @Override
        public void onResponse(Call<AdStrategyResponse> call, Response<AdStrategyResponse> response) {
            Log.d("ad-strategy", "onResponse " + response.code());
            // Retrofit gives no body for error statuses, so those replies are logged by code and
            // otherwise ignored.
            if (response.body() != null) {
                AdStrategyResponse strategyResponse = response.body();
                instance.setClickable(isEnabledStrategy(strategyResponse.strategy));
            }
        }

        @Override
        public void onFailure(Call<AdStrategyResponse> call, Throwable t) {
            // Network or decoding failures are only logged.
            Log.d("ad-strategy", "onFailure");
        }
    }


    public Callback<AdStrategyResponse> newCallback() {
        return new StrategyCallback();
    }

    /**
     * Only 1 counts as enabled, so 0 or any other value gives false.
     */
    public static boolean isEnabledStrategy(int strategy) {
        return strategy == 1;
    }
}
