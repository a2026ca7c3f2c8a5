/*
 * Saves the moving range chosen on the settings seek bar and shows it next to the bar. An
 * analytics event is logged when the user releases the thumb.
 */
package app.wallpaper.ui;

import android.widget.SeekBar;

import app.store.analytics.FirebaseTracker;

public class RangeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final SettingsFragment settings;

    public RangeSeekListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are saved, so setting the progress from code does not write the
        // preference again. Each step is stored under "moving_range" and echoed into the range
        // label.
        if (fromUser) {
            settings.getPrefs().preferences.edit()
                    .putInt("moving_range", progress).apply();
            settings.getRangeText().setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FirebaseTracker.getInstance().logEvent("setting_page_horizontal_click");
    }
}
