package app.dialog;

import android.widget.Toast;

import com.google.gson.JsonElement;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.CommonCallback;

/**
 * Result of the rating dialog's feedback post. Submit was disabled before the post so it can't
 * be sent twice; it is enabled again either way, since the dialog is shown again later, and a
 * failure keeps the dialog open with the text filled in so the user can retry.
 */
public class FeedbackCallback extends CommonCallback<JsonElement> {

    public final RatingDialog dialog;

    public FeedbackCallback(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JsonElement data) {
        Toast.makeText(dialog.activity, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
        // Enabled before resetAndDismiss so the button works the next time the dialog shows.
        dialog.submitButton.setEnabled(true);
        dialog.resetAndDismiss();
    }

    @Override
    public void onFailure(Throwable t, boolean networkFailure) {
        // networkFailure is not looked at; every failure shows the same network error message.
        dialog.submitButton.setEnabled(true);
        Toast.makeText(dialog.activity, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
    }
}
