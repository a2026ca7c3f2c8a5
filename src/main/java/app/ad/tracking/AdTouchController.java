/*
 * Decides, for each tap on a native ad view, whether the tap is swallowed or passed on. On
 * ACTION_DOWN it records the touch point and resolves which ad part was hit through AdTypeResolver
 * and the shared AdAreaChecker. On an unmoved ACTION_UP it picks admobClickable or fbClickable by
 * the ad's network. It then lets clickConfig.handleClick decide, or it consumes the tap outright.
 * Returning true from shouldIntercept consumes the event, and TouchDetector and the resolver are
 * created lazily on the first event.
 */
package app.ad.tracking;

import android.util.Log;
import android.view.MotionEvent;

import app.ad.callback.TouchInterceptor;
import app.ad.config.AdSource;
import app.ad.nativeview.AbsNativeDisplayView;

public class AdTouchController implements TouchInterceptor {
    public TouchDetector touchTracker;
    public AdTypeResolver clickResolver;
    public boolean interacting;
    public AbsNativeDisplayView adView;
    public ClickConfig clickConfig;

    /**
     * Both flags are read from AdConfigStore once, here, so later putConfig calls do not change an
     * existing controller.
     */
    public AdTouchController(AbsNativeDisplayView adView, String admobClickCfgKey, String fbClickCfgKey) {
        this.adView = adView;
        clickConfig = new ClickConfig();
        interacting = false;
        clickConfig.admobClickable = AdConfigStore.getInstance().isClickable(admobClickCfgKey);
        clickConfig.fbClickable = AdConfigStore.getInstance().isClickable(fbClickCfgKey);
    }


    @Override
    public boolean shouldIntercept(MotionEvent event) {
        Log.i("EventController", "onInterceptEvent: onStart");
        // After an ad-choice tap on an AdSource.FACEBOOK ad, every event up to and including the
        // next ACTION_UP passes through without being inspected or tracked.
        if (interacting) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                interacting = false;
            }
            return false;
        }
        // The detector is kept across events so that the down position recorded at ACTION_DOWN is
        // still there when ACTION_UP is checked.
        if (touchTracker == null) {
            touchTracker = new TouchDetector(adView.getContext());
        }
        touchTracker.track(event);


        if (clickResolver == null) {
            clickResolver = new AdTypeResolver(new AdViews(adView.getTitleView(), adView.getIconContainer(), adView.getContentContainer(), adView.getCtaView(), adView.getDesView(), adView.getTagView(), adView.getChoiceContainer()));
            // isAdmob is fixed from the ad info present when the resolver is first built.
            clickConfig.isAdmob = adView.getInfo().network.contains(AdSource.ADMOB);
        }


        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clickResolver.areaChecker.touchX = event.getRawX();
            clickResolver.areaChecker.touchY = event.getRawY();
            clickResolver.resolveAdType();
            // Only the CTA button and the ad-choice container count as special areas. They still
            // reach handleClick when the network's flag is false.
            clickConfig.specialArea = "ad_cta_button".equals(clickResolver.areaChecker.adType) || "ad_choice".equals(clickResolver.areaChecker.adType);
        }

        if (MotionEvent.ACTION_UP == event.getActionMasked()) {

            // A drag past the touch slop, or a cancelled gesture, skips the click decision, and
            // the event is not consumed.
            if (!touchTracker.moved) {
                if (clickConfig.isAdmob) {
                    clickConfig.clickable = clickConfig.admobClickable;
                } else {
                    clickConfig.clickable = clickConfig.fbClickable;
                }

                Log.i("ClickConfigHelper", "is admob =" + clickConfig.isAdmob + ", clickable =" + clickConfig.clickable);
                boolean handled;
                if (clickConfig.clickable) {
                    handled = clickConfig.handleClick(event);
                } else {
                    if (clickConfig.specialArea) {
                        Log.i("ClickConfigHelper", "in special area");
                        handled = clickConfig.handleClick(event);
                    } else {
                        Log.i("ClickConfigHelper", "unable click area");
                        // A tap outside the special areas on a non-clickable network is consumed
                        // here, so it never reaches the ad.
                        handled = true;

                    }
                }
                if (handled) {
                    return true;
                }

            }

            // This is reached only when the tap moved or handleClick returned false. It arms the
            // pass-through mode checked at the top of this method.
            interacting = "ad_choice".equals(clickResolver.areaChecker.adType) && adView.getInfo().network.equals(AdSource.FACEBOOK);

        }
        return false;
    }


}
