/*
 * Stand-in for AdMob's rewarded video ad. A load answers on the main thread with a test ad for
 * any non-empty unit id; show() plays nothing and reports a full view: the reward, then the close.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import java.util.HashSet;
import java.util.Set;

public class RewardedVideoAd {

    /**
     * AdMob's "no fill" code, reported for the units below.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Unit ids whose loads fail. For tests only; the app never sets it.
     */
    public static final Set<String> failingUnits = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId) || failingUnits.contains(adUnitId)) {
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            } else {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // A shown ad is used up.
        loaded = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            // Only the reward and the close fire. AdMob also reports the open and the video start
            // before them.
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
