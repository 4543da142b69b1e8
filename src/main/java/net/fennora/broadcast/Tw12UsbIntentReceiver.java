/*
 * Relaunches Tw12MainActivity with the attached USB device, but only when the app is in the
 * foreground and not mirroring, replacing the inherited launch step.
 */
package net.fennora.broadcast;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.orhanobut.logger.Logger;

import net.fennora.EcApplication;
import net.fennora.Tw12EcApplication;
import net.fennora.ui.Tw12MainActivity;

public class Tw12UsbIntentReceiver extends UsbIntentReceiver {


    @Override
    protected void startActivity(Context context, UsbDevice usbDevice) {
        Logger.d("Tw12UsbIntentReceiver EcApplication.isForeground = " + EcApplication.isForeground
                + " , isInMirror = " + Tw12EcApplication.isInMirror);
        // Both flags are static; isInMirror is set by Tw12MainActivity.showFragment, so while the
        // mirror fragment is current, or while the app is not in the foreground, nothing is
        // started.
        if (EcApplication.isForeground && !Tw12EcApplication.isInMirror) {
            Intent leaunchIntent = new Intent(context, Tw12MainActivity.class);
            leaunchIntent.setAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            // The device goes under the standard extra key so the activity can tell which device
            // was attached.
            leaunchIntent.putExtra(UsbManager.EXTRA_DEVICE, usbDevice);
            leaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(leaunchIntent);
            Logger.d("Tw12UsbIntentReceiver start Tw12MainActivity by myself");
        }

    }
}
