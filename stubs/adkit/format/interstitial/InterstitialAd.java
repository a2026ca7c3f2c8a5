/*
 * Stand-in for the interstitial ad SDK's interstitial. A load answers on the main thread with a
 * test ad for any non-empty ad id; show() plays nothing and reports a full view: the close.
 */
package adkit.format.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import adsdk.callback.AdEventListener;

public class InterstitialAd {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Ad ids whose loads fail. For tests only; the app never sets it.
     */
    public static final Set<String> failingUnits = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private AdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String adId, AdEventListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd() {
        loaded = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adId) || failingUnits.contains(adId)) {
                listener.onAdError("No fill", ERROR_CODE_NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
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
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
