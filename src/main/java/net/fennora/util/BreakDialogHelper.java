/*
 * The dialog an iPhone mirror screen shows when its phone link breaks (the layout of the phone
 * screen's break dialog): its OK closes the screen.
 */
package net.fennora.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.fennora.CustomDialog;
import net.fennora.R;

public class BreakDialogHelper {
    private final Activity activity;
    private CustomDialog dialog;

    public BreakDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (dialog != null || !ContextUtils.isAvailable(activity)) {
            return;
        }
        View content = View.inflate(activity, R.layout.dialog_android_dual_sreen_break, null);
        ((TextView) content.findViewById(R.id.break_tip)).setText(R.string.toast_usb_break);
        content.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
        dialog = new CustomDialog(activity, content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
