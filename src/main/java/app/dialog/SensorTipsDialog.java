/*
 * Shows the dialog_sensor_tips layout as a dialog and routes clicks from its close icon and
 * contact-us text to onClick on the dialog itself. Both dismiss the dialog, and contact-us then
 * also notifies the optional ContactUsListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.hotwallpaper3d.hd.light.R;

public class SensorTipsDialog extends TransparentDialog implements View.OnClickListener {
    public SensorTipsDialog(Context context) {
        super(context);
    }

    /**
     * Assigned by the caller after construction; while it is null, contact-us only dismisses the
     * dialog.
     */
    public ContactUsListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_contact_us:
                dismiss();
                if (listener != null) {
                    listener.onContactUs();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sensor_tips);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
    }

    public interface ContactUsListener {
        void onContactUs();
    }
}
