/*
 * Stand-in for the native ad networks (AdMob and Audience Network native ads can't be reached
 * here). A load answers on the main thread with a filled test ad for any non-empty unit id.
 */
package adkit.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class NativeAdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Unit ids whose loads fail. For tests only; the app never sets it.
     */
    public static final Set<String> failingUnits = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String network;
    private final String unitId;
    private NativeAdListener listener;

    public NativeAdRequest(Context context, String network, String unitId, NativeAdListener listener) {
        this.network = network;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId) || failingUnits.contains(unitId)) {
                listener.onNativeAdFailed("No fill", ERROR_CODE_NO_FILL);
            } else {
                listener.onNativeAdLoaded(NativeAdData.testAd(network, unitId));
            }
        });
    }

    /**
     * An answer still on its way is dropped.
     */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
