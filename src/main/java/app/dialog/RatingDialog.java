/*
 * Shows a two-stage rating dialog: a star stage and a feedback-form stage, switched by
 * showRatingStage. A user rating above 3 opens the store URL. A rating of 3 or below brings up
 * email and suggestion fields, and submitting them posts a map of app and device details through
 * RetrofitNetwork with a FeedbackCallback. openStoreUrl sets a RATING_VALUE flag in LocalDataStore
 * preferences before leaving. The back, close and store paths all go through resetAndDismiss,
 * which clears the stars and restores the star stage so the next show starts fresh.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;

import app.util.AssetUtils;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.LocalDataStore;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RatingDialog extends TransparentDialog {

	public EditText emailInput;
	public EditText suggestionInput;
	public Button submitButton;
	public Activity activity;
	public AppCompatRatingBar ratingBar;
	public TextView titleView;
	public TextView contentView;
	public ImageView closeButton;
	public ImageView handImageView;

	public RatingDialog(@NonNull Activity activity) {
		super(activity, R.style.dialog_soft_input);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		// Back goes through resetAndDismiss instead of plain dismiss, so the stage and stars are
		// reset.
		resetAndDismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rating);
		Window window = getWindow();
		window.setWindowAnimations(R.style.bottom_dialog_anim_style);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The bottom-anchored, full-width window is used for every package except these four,
		// which keep the theme's default placement.
		if (!(getContext().getPackageName().equals("com.depth.visual.wallpaper4d") || getContext().getPackageName().equals("com.wallpapers.free.fictions") ||
				getContext().getPackageName().equals("com.marvels.heroes.background")
				|| getContext().getPackageName().equals("com.legend.sience.pictures"))) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}

		titleView = findViewById(R.id.tv_title);
		contentView = findViewById(R.id.tv_content);
		// The five-star shortcut opens the store directly, without touching the rating bar or
		// logging a rating event.
		findViewById(R.id.tv_star_5).setOnClickListener(view -> {
			openStoreUrl(activity, activity.getResources().getString(R.string.rating_url));
		});

		closeButton = findViewById(R.id.iv_close);
		handImageView = findViewById(R.id.iv_hand);
		ratingBar = findViewById(R.id.ratingBar);
		emailInput = findViewById(R.id.et_email);
		suggestionInput = findViewById(R.id.et_suggestion);
		submitButton = findViewById(R.id.btn_submit);

		ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
			// resetAndDismiss calls setRating(0), which fires this listener with fromUser false.
			// That reset therefore neither switches the stage nor logs a click.
			if (fromUser) {
				// The stage is switched before the store opens. For a rating of 4, the star stage
				// shows and openStoreUrl then resets and dismisses. For a rating of 2, the
				// feedback form stays on screen.
				showRatingStage(rating);
				if (rating > 3) {
					openStoreUrl(activity, activity.getResources().getString(R.string.rating_url));
				}
				// The rating is a float compared with ==, so only whole values 1 to 5 log an
				// event; a value such as 2.5 matches no branch.
				if (rating == 1) {
					FirebaseTracker.getInstance().logEvent("rate_us_page_one_click");
				} else if (rating == 2) {
					FirebaseTracker.getInstance().logEvent("rate_us_page_two_click");
				} else if (rating == 3) {
					FirebaseTracker.getInstance().logEvent("rate_us_page_three_click");
				} else if (rating == 4) {
					FirebaseTracker.getInstance().logEvent("rate_us_page_four_click");
				} else if (rating == 5) {
					FirebaseTracker.getInstance().logEvent("rate_us_page_five_click");
				}
			}
		});

		closeButton.setOnClickListener(view -> {
			resetAndDismiss();
		});

		submitButton.setOnClickListener(view -> {
			String email = emailInput.getText().toString();
			String suggestion = suggestionInput.getText().toString();
			// Both fields must be non-empty. Otherwise only the toast below is shown and nothing
			// is sent.
			if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(suggestion)) {
				FirebaseTracker.getInstance().logEvent("feed_back_page_submit_click");

				// The button is disabled before the request is queued, so further taps cannot post
				// the same feedback again.
				submitButton.setEnabled(false);

				// LinkedHashMap keeps insertion order, so the fields reach postFeedBack in the
				// order they are put.
				Map<String, String> map = new LinkedHashMap<>();
				map.put("pkgname", getContext().getPackageName());
				map.put("version", AssetUtils.getPackageInfo(getContext()).versionName);
				map.put("vercode", String.valueOf(AssetUtils.getPackageInfo(getContext()).versionCode));
				// device id
				Context context = getContext();
				// The "null" string stands in when the lookup throws, returns null or returns
				// empty. Every path passes through AppUtils.hash, so the raw id never goes into
				// the map.
				String androidId = "null";
				try {
					androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					// keep the "null" placeholder
				}
				map.put("did", AppUtils.hash(androidId == null || "".equals(androidId) ? "null" : androidId));
				map.put("deviceModel", Build.MODEL);
				map.put("os", Build.VERSION.RELEASE);
				map.put("language", Locale.getDefault().getLanguage());
				map.put("country", Locale.getDefault().getCountry());
				// channel from the manifest meta-data
				Context appContext = getContext();
				// channel falls back to "" when the app info or its meta-data is absent, or when
				// the lookup throws.
				String channel;
				try {
					ApplicationInfo applicationInfo = appContext.getPackageManager()
							.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null && applicationInfo.metaData != null) {
						channel = applicationInfo.metaData.get("CYOU_CHANNEL").toString();
						if (channel == null) {
							channel = "";
						}
					} else {
						channel = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					channel = "";
				}
				map.put("channelId", channel);
				// resolution
				WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics displayMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				// The resolution field carries only the height in pixels, for example "2340", and
				// not the width.
				map.put("resolution", String.valueOf(displayMetrics.heightPixels));
				// cpu
				map.put("cpu", Build.BOARD);
				map.put("email", email);
				map.put("message", suggestion);

				// enqueue is asynchronous, and the response is handled by a FeedbackCallback that
				// holds this dialog.
				RetrofitNetwork.INSTANCE.getRequest().postFeedBack(map).enqueue(new FeedbackCallback(RatingDialog.this));
			} else {
				Toast.makeText(activity, "Email and Suggestions are all need to fill in", Toast.LENGTH_SHORT).show();
			}

		});


	}

	/**
	 * The flag is saved and the dialog dismissed before startActivity. If no activity handles the
	 * URL, the exception is caught, but the flag stays set and the dialog is already closed.
	 */
	public void openStoreUrl(Context context, String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			//置位标志
			LocalDataStore.getInstance().preferences.edit().putBoolean("RATING_VALUE", true).apply();
			resetAndDismiss();
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void resetAndDismiss() {
		ratingBar.setRating(0);
		// 5 selects the star stage, as any value above 3 would. Each reset therefore also logs
		// rate_us_page_show.
		showRatingStage(5);
		dismiss();
	}

	/**
	 * A rating above 3 selects the star stage; anything else, including 0, selects the feedback
	 * form.
	 */
	public void showRatingStage(float rating) {
		if (rating > 3) {
			titleView.setText(activity.getResources().getString(R.string.rating_dialog_title1));
			contentView.setText(activity.getResources().getString(R.string.rating_dialog_content));

			emailInput.setVisibility(View.GONE);
			suggestionInput.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			ratingBar.setVisibility(View.VISIBLE);
			handImageView.setVisibility(View.VISIBLE);

			FirebaseTracker.getInstance().logEvent("rate_us_page_show");
		} else {
			titleView.setText(activity.getResources().getString(R.string.rating_dialog_title2));
			contentView.setText(activity.getResources().getString(R.string.rating_dialog_feedback));

			emailInput.setVisibility(View.VISIBLE);
			suggestionInput.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			ratingBar.setVisibility(View.GONE);
			handImageView.setVisibility(View.GONE);

			FirebaseTracker.getInstance().logEvent("feed_back_page_show");
		}
	}
}
