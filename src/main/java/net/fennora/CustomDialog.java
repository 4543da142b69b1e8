/*
 * The mirror app's dialog: a title-less Dialog showing the view it is given, with a transparent
 * window background so the view's own background shows. show(String) writes a screen's trace line
 * to the log.
 */
package net.fennora;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import net.fennora.util.Logger;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        }
    }

    public static void show(String trace) {
        new Logger("CustomDialog").debug(trace);
    }
}
