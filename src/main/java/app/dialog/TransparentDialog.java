/*
 * Base dialog that, on creation, makes the platform title divider transparent when the theme has
 * one, stops outside touches from dismissing it, and gives the window a transparent background;
 * RatingDialog and UnlockDialog extend it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class TransparentDialog extends Dialog {


    public TransparentDialog(@NonNull Context context) {
        super(context);
    }

    public TransparentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when no such id exists; findViewById then yields null, which the
        // check below handles.
        int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
