/*
 * Opens MainActivity when the inherited auto-auth receiver asks it to, marking the intent as a USB
 * attach.
 */
package net.fennora.broadcast;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.orhanobut.logger.Logger;

import net.fennora.framework.broadcast.AutoAuthReceiver;
import net.fennora.ui.MainActivity;

public class Tw12AutoAuthReceiver extends AutoAuthReceiver {
    @Override
    public void startMainActivity(Context c) {
        Intent intent = new Intent(c, MainActivity.class);
        // NEW_TASK is required because the given Context may not be an Activity, and starting an
        // activity from such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        c.startActivity(intent);
        Logger.d("Tw12AutoAuthReceiver startActivity");
    }
}
