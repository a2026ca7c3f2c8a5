/*
 * Stand-in for the native ad network's load listener.
 */
package adkit.nativead;

public interface NativeAdListener {

    void onNativeAdLoaded(NativeAdData ad);

    void onNativeAdFailed(String msg, int errorCode);
}
