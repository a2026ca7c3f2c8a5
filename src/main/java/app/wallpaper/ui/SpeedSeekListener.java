/*
 * Saves the moving speed chosen on the settings seek bar and shows it next to the bar. An
 * analytics event is logged when the user releases the thumb.
 */
package app.wallpaper.ui;

import android.widget.SeekBar;

import app.store.analytics.FirebaseTracker;

public class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final SettingsFragment settings;

    public SpeedSeekListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written to "moving_speed", so setting the progress from code does
        // not loop back into the preference.
        if (fromUser) {
            settings.getPrefs().preferences.edit()
                    .putInt("moving_speed", progress).apply();
            // The label shows the raw progress value, the same number that was just saved.
            settings.getSpeedText().setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 滑块结束滑动时上报打点
        FirebaseTracker.getInstance().logEvent("setting_page_vertical_click");
    }
}
