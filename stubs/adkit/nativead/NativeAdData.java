/*
 * Stand-in for a loaded native ad: its texts, its icon and media art, its AdChoices badge, and
 * the views that take its clicks.
 */
package adkit.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAdData {

    public String title;
    public String body;
    public String callToAction;
    public Drawable icon;
    public Drawable image;

    /**
     * Taps that reached the ad's registered views.
     */
    public int clickCount;

    private View registeredView;

    static NativeAdData testAd(String network, String unitId) {
        NativeAdData ad = new NativeAdData();
        ad.title = "Test ad (" + network + ")";
        ad.body = "Test ad for unit " + unitId;
        ad.callToAction = "Install";
        ad.icon = new ColorDrawable(Color.rgb(0x3F, 0x51, 0xB5));
        ad.image = new ColorDrawable(Color.rgb(0x8B, 0xC3, 0x4A));
        return ad;
    }

    /**
     * The small "i" badge that leads to the network's ad info.
     */
    public View createAdChoicesView(Context context) {
        TextView view = new TextView(context);
        view.setText("i");
        view.setTextSize(10);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        return view;
    }

    /**
     * A tap anywhere on the view counts as a click on the ad, until unregisterView.
     */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(v -> clickCount++);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView.setClickable(false);
            registeredView = null;
        }
    }
}
