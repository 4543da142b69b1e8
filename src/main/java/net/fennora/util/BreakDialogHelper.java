/*
 * The connection-lost dialog of the iPhone mirror screens (MirrorUsb/MirrorWiFi impls), shown once
 * until dismissed, as the phone screen shows its own: the tip reads as a USB break when the
 * iPhone's streams are reached on the loopback address (AppConfig.serverIp) and as a Wi-Fi break
 * otherwise; OK (or Back) closes the screen as a user's quit; show and dismiss are announced with
 * the Wifi_Break dialog broadcasts.
 */
package net.fennora.util;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.fennora.AppConfig;
import net.fennora.CustomDialog;
import net.fennora.R;

public class BreakDialogHelper {
    final Activity activity;
    CustomDialog dialog;

    public BreakDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            return;
        }
        View contentView = View.inflate(activity, R.layout.dialog_android_dual_sreen_break, null);
        ((TextView) contentView.findViewById(R.id.break_tip)).setText(
                "127.0.0.1".equalsIgnoreCase(AppConfig.serverIp) ? R.string.toast_usb_break : R.string.toast_wifi_break);
        contentView.findViewById(R.id.ok).setOnClickListener(v -> quit());
        dialog = new CustomDialog(activity, contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                quit();
            }
            return true;
        });
        dialog.show();
        activity.sendBroadcast(new Intent("net.fennora.dialog.show").putExtra("Dialog_Type", "Wifi_Break"));
    }

    void quit() {
        dismiss();
        AppConfig.isUserQuitMirror = true;
        activity.finish();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            activity.sendBroadcast(new Intent("net.fennora.dialog.dismiss").putExtra("Dialog_Type", "Wifi_Break"));
            dialog = null;
        }
    }
}
