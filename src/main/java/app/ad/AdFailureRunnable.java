package app.ad;

/**
 * Carries a network's load failure to the ad on the UI thread.
 */
public class AdFailureRunnable implements Runnable {

    public final AbstractAd ad;
    public final String msg;
    public final int code;

    public AdFailureRunnable(AbstractAd ad, String msg, int code) {
        this.ad = ad;
        this.msg = msg;
        this.code = code;
    }

    @Override
    public void run() {
        // Goes through onFailed, so the failure is dropped if the ad's callback was cleared
        // meanwhile.
        ad.onFailed(msg, code);
    }
}
