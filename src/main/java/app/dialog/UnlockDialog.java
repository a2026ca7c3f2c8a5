/*
 * Shows a prompt to unlock content by watching a rewarded ad, and owns the RewardedAdController
 * that loads it. Each show triggers loadAd through the show listener, which replaces any previous
 * controller, and RewardedAdListener then reacts to load results through this dialog's fields.
 * Tapping confirm shows the ad at once if it is loaded. Otherwise it disables the button with a
 * loading label so the listener can show the ad when ready, reloading first if the last load
 * failed. UnlockCallback receives unlock and close events, CancelListener the close button, and
 * BackPressedListener back presses.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hotwallpaper3d.hd.light.R;

import app.ad.callback.RewardedAdCallback;
import app.ad.controller.AdController;
import app.ad.controller.RewardedAdController;
import app.ads.AdConfig;
import app.ads.AdSlots;
import app.ads.AdSlots.AdSlot;
import app.analytics.Analytics;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;

public class UnlockDialog extends TransparentDialog implements View.OnClickListener {

    public BackPressedListener backListener;
    public CancelListener cancelListener;

    public AdSlot adSlot;
    public RewardedAdController adLoader;

    public TextView confirmButton;
    public ImageView imageView;
    public TextView infoView;
    public String infoText;

    public String itemType;

    public Activity activity;

    /***
     * 区分 3D、4K、Lighting、Camera
     */
    public final String adType;

    public boolean loadFailed = false;

    public UnlockCallback unlockCallback;
    /**
     * A single listener is created per dialog and passed to every controller that loadAd builds.
     */
    public RewardedAdCallback rewardListener = new RewardedAdListener(this);

    public UnlockDialog(Activity activity, AdSlot slot, String adType) {
        super(activity);
        this.activity = activity;
        this.adSlot = slot;
        this.infoText = activity.getString(R.string.add_this_wallpaper_to_phone);
        this.adType = adType;
        // The listener fires on every show, including those from showWithText and showForItem, so
        // each showing destroys the controller and builds a new one.
        this.setOnShowListener(di -> loadAd());
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog if it is cancelable; backListener is told afterwards.
        super.onBackPressed();
        if (this.backListener != null) {
            this.backListener.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog is dismissed before cancelListener runs.
        if (id == R.id.iv_close) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (id == R.id.tv_confirm) {
            if (adType.equals(AdConfig.type3d)) {
                Analytics.logEvent("wallpaper3d_ads_page_click", "wallpaper3d_ads_page_click");
            } else if (adType.equals(AdConfig.type4k)) {
                Analytics.logEvent("wallpaper4k_ads_page_click", "wallpaper4k_ads_page_click");
            }else if (adType.equals(AdConfig.typeLighting)) {
                Analytics.logEvent("wallpaperlive_ads_page_click", "wallpaperlive_ads_page_click");
            }
            // Checked twice: once here to choose the branch, once more before the show.
            if (adLoader.isLoaded()) {
                if (adLoader.isLoaded()) {
                    adLoader.getLoadedAd().show();
                    adLoader.status = AdController.STATUS_NONE;
                }
                this.dismiss();
                FirebaseTracker.getInstance().logEvent("incentive_ads_page_normal_click");
            } else {
                // The disabled button is the state RewardedAdListener checks before showing an ad
                // as soon as it loads.
                setConfirmText(R.string.ads_is_loading);
                setConfirmEnabled(false);
                // After a failure a fresh load is started. Otherwise the load begun on show is
                // still pending, and its callback will show the ad.
                if (loadFailed) {
                    loadAd();
                    FirebaseTracker.getInstance().logEvent("incentive_ads_page_loading_fail_click");
                } else {
                    FirebaseTracker.getInstance().logEvent("incentive_ads_page_normal_click");
                }
            }
            // itemType is set only by showForItem, and showWithText never clears it, so a value
            // from an earlier showForItem remains.
            if (itemType == null) {
                return;
            }
            if (itemType.equals("item_transparent")) {
                Analytics.logEvent("transparent_ads_page_click", "transparent_ads_page_click");
            } else if (itemType.equals("item_mirror")) {
                Analytics.logEvent("mirror_ads_page_click", "mirror_ads_page_click");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only from here on, which is why every setter below checks for null.
        setContentView(R.layout.dialog_rewarded_ad);

        imageView = findViewById(R.id.iv_image);
        infoView = findViewById(R.id.tv_info);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        // infoText was stored by the constructor or showWithText, and it is applied once the view
        // exists.
        infoView.setText(infoText);

        findViewById(R.id.iv_close).setOnClickListener(this);


    }


    /**
     * showWithText and showForItem wrap this same super.show with tracking and button setup.
     */
    @Deprecated
    @Override
    public void show() {
        super.show();
    }


    public void showWithText(String text) {
        if (this.activity != null) {
            FacebookTracker.getInstance().trackContentView(this.activity.getString(R.string.fb_content_event_decription));
        }
        FirebaseTracker.getInstance().logEvent("incentive_ads_page_normal_show");

        // The text is kept in infoText even when the view does not exist yet, so onCreate can
        // apply it later.
        this.infoText = text;
        if (infoView != null) {
            infoView.setText(text);
        }
        this.setConfirmText(R.string.get_it);
        setConfirmEnabled(true);
        // On the first show, super.show is what creates the views. The button setters above
        // therefore do nothing on that first show, and only infoText carries over.
        super.show();
    }

    public void showForItem(String text, String itemType) {
        // super.show runs first here, so onCreate has built the views before the setters below
        // touch them.
        super.show();
        this.itemType = itemType;
        if (this.activity != null) {
            FacebookTracker.getInstance().trackContentView(this.activity.getString(R.string.fb_content_event_decription));
        }
        FirebaseTracker.getInstance().logEvent("incentive_ads_page_normal_show");

        // Both item types use the same text and confirm background and differ only in the header
        // image.
        if (itemType.equals("item_transparent")) {
            setImageBackground(R.drawable.ic_bg_camera_back);
            setConfirmText(R.string.get_it);
            setInfoTextRes(R.string.item_camera_feed_txt_unlock);
            setConfirmBackground(R.drawable.dialog_confirm_selector_new);
        } else if (itemType.equals("item_mirror")) {
            setImageBackground(R.drawable.ic_bg_camera_fronts);
            setConfirmText(R.string.get_it);
            setInfoTextRes(R.string.item_camera_feed_txt_unlock);
            setConfirmBackground(R.drawable.dialog_confirm_selector_new);
        } else {
            this.infoText = text;
            if (infoView != null) {
                infoView.setText(text);
            }
            this.setConfirmText(R.string.get_it);
            setImageBackground(R.drawable.bg_prompt_header);
            setConfirmBackground(R.drawable.dialog_confirm_selector);
        }

        setConfirmEnabled(true);
    }

    public void setConfirmText(@StringRes int textRes) {
        if (confirmButton != null) {
            confirmButton.setText(textRes);
        }
    }

    public void setConfirmEnabled(boolean enable) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enable);
        }
    }

    public void setConfirmBackground(int background) {
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(background);
        }
    }

    public void setInfoTextRes(@StringRes int textRes) {
        if (infoView != null) {
            // infoText is updated only when the view exists; before onCreate this method does
            // nothing.
            infoText = infoView.getContext().getString(textRes);
            infoView.setText(infoText);
        }
    }

    public void setImageBackground(int background) {
        if (imageView != null) {
            imageView.setBackgroundResource(background);
        }
    }

    /**
     * loadFailed is cleared first so a new failure can be detected. The previous controller is
     * destroyed before a new one is built from adSlot with the full-screen buildAd, which needs
     * MyApp.instance to exist.
     */
    public final void loadAd() {
        loadFailed = false;
        AdController oldLoader = adLoader;
        if (oldLoader != null) {
            oldLoader.destroy();
        }
        adLoader = new RewardedAdController(activity, AdSlots.buildAd(adSlot), rewardListener);
        adLoader.load();
    }


    public interface CancelListener {
        void onCancel();
    }

    public interface BackPressedListener {
        void onBackPressed();
    }

    public interface UnlockCallback {
        void onUnlocked();

        void onClosed();
    }

}
