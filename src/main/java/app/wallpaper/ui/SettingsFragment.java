/*
 * Builds the settings screen. It wires its views, shows a native ad when ads are on, and fills the
 * movement range and speed sliders from stored preferences. The two seek listeners receive this
 * fragment, and the public getters expose the store and the two value labels to them. Clicks on
 * the rating row open the host activity's rating dialog, and clicks on the privacy text open the
 * privacy URL in a browser.
 */
package app.wallpaper.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.INativeControllerView;

import app.ads.AdSlots;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.LocalDataStore;
import app.util.AssetUtils;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private TextView versionText;
    private FrameLayout ratingLayout;
    private TextView privacyText;

    private LocalDataStore prefs;
    private SeekBar rangeBar, speedBar;
    private TextView rangeText, speedText;
    private INativeControllerView nativeAdContainer;

    public LocalDataStore getPrefs() {
        return prefs;
    }

    public TextView getRangeText() {
        return rangeText;
    }

    public TextView getSpeedText() {
        return speedText;
    }

    /**
     * Stores the VIP flag in the fragment arguments, which the platform keeps when it recreates
     * the fragment.
     */
    public static SettingsFragment newInstance(boolean isVip) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_vip_user", isVip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseTracker.getInstance().logEvent("setting_page_show");
        Bundle arguments = getArguments();
        boolean isVipUser = false;
        if (arguments != null) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }
        rangeBar = findViewById(R.id.sb_range);
        speedBar = findViewById(R.id.sb_speed);
        rangeText = findViewById(R.id.tv_range);
        speedText = findViewById(R.id.tv_speed);
        versionText = findViewById(R.id.tv_version);
        privacyText = findViewById(R.id.tv_privacy);
        ratingLayout = findViewById(R.id.rating_layout);
        ratingLayout.setOnClickListener(this);
        nativeAdContainer = findViewById(R.id.fl_native_ad_container);
        // The back button belongs to the host activity's layout, not to this fragment's view, so
        // it is looked up through getActivity().
        getActivity().findViewById(R.id.iv_setting_back).setOnClickListener(v->{
            getActivity().onBackPressed();
        });

        // For three specific package names the settings title row is hidden.
        if (getContext().getPackageName().equals("com.wallpapers.free.fictions") || getContext().getPackageName().equals("com.marvels.heroes.background") || getContext().getPackageName().equals("com.parallax.live3d.wallpapers.hd.game.android")) {
            findViewById(R.id.ll_setting_title).setVisibility(View.GONE);
        }

        if (!AssetUtils.isSensorAvailable()) {
            ratingLayout.setVisibility(View.GONE);
        }

        // The native ad view is bound and loaded only while GrayStatus.ad_on is set; otherwise the
        // container is left empty.
        if (GrayStatus.ad_on) {
            AdSlots.bindAdView(nativeAdContainer, "", "banner_setting_click_control", R.layout.layout_native_ad_setting);
            nativeAdContainer.load(getActivity(), AdSlots.buildAd(AdSlots.nativeSettings, 1), null);
        }
        // prefs is assigned before the seek listeners are created, because those listeners get
        // this fragment and can reach the store through getPrefs.
        prefs = LocalDataStore.getInstance();
        versionText.setText(getText(R.string.app_name) + " V " + AppUtils.getVersionName(getContext()));
        privacyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);
        // The range defaults to 20 for the package whose resources this class imports and to 10
        // for others, and speed defaults to 10; a stored value, when present, wins.
        int defaultRange = getContext().getPackageName().equals("com.hotwallpaper3d.hd.light") ? 20 : 10;
        int range = prefs.preferences.getInt("moving_range", defaultRange);
        int speed = prefs.preferences.getInt("moving_speed", 10);
        rangeBar.setProgress(range);
        speedBar.setProgress(speed);
        rangeText.setText(String.valueOf(range));
        speedText.setText(String.valueOf(speed));
        rangeBar.setOnSeekBarChangeListener(new RangeSeekListener(this));

        speedBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host to be a FourDActivity; the 3D grid's sensor tips dialog
            // passes true to the same method, while this row passes false.
            case R.id.rating_layout:
                FirebaseTracker.getInstance().logEvent("setting_page_rate_us_cilck");
                ((FourDActivity)getActivity()).showRatingDialog(false);
                break;
            case R.id.tv_privacy:
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getString(R.string.privacy_url)));
                // If no app can handle the privacy URL, the exception is printed and the screen
                // stays as it is.
                try {
                    startActivity(browserIntent, null);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
