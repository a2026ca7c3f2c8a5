/*
 * Logs taps on a native ad. Each ACTION_DOWN resolves which ad part was touched. Each ACTION_UP
 * fills the tracker's AdTrackData with the ad id, the title text and that part label, then posts
 * it on a new thread with no delay. The title is captured the first time it is non-empty, and the
 * resolver is built lazily from the ad's part views.
 */
package app.ad.tracking;

import android.text.TextUtils;
import android.view.MotionEvent;

import app.ad.callback.TouchListener;
import app.ad.nativeview.AbsNativeDisplayView;

public class AdTouchHandler implements TouchListener {
    public AbsNativeDisplayView adView;
    public AdTracker tracker;
    public AdTypeResolver resolver;
    public String adTitle;

    public AdTouchHandler(AbsNativeDisplayView adView) {
        this.adView = adView;
        // AdTrackData is built once here, so its device lookups run at construction and not on
        // every tap.
        this.tracker = new AdTracker(adView.getContext());
    }

    @Override
    public void onTouch(MotionEvent event) {
        // The title is read once and kept, so later text changes on the title view are not logged.
        if (TextUtils.isEmpty(adTitle) && adView.getTitleView() != null)
            adTitle = adView.getTitleView().getText().toString();


        if (resolver == null) {
            resolver = new AdTypeResolver(new AdViews(adView.getTitleView(), adView.getIconContainer(), adView.getContentContainer(), adView.getCtaView(), adView.getDesView(), adView.getTagView(), adView.getChoiceContainer()));

        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resolver.areaChecker.touchX = event.getRawX();
            resolver.areaChecker.touchY = event.getRawY();
            resolver.resolveAdType();
        }
        if (MotionEvent.ACTION_UP == event.getActionMasked()) {
            tracker.trackData.adId= adView.getInfo().adId;
            tracker.trackData.title=adTitle;
            tracker.trackData.clickArea=resolver.areaChecker.adType;
            // Each ACTION_UP starts a new task, and every task refers to the same trackData
            // object.
            tracker.trackTask= new AdTracker.TrackTask();
            tracker.trackTask.data=tracker.trackData;
            // A zero delay makes run skip its wait loop and post at once, in place of the default
            // trackDelayMs of 200.
            tracker.trackTask.delayMs = 0;
            new Thread(tracker.trackTask).start();
        }
    }
}
