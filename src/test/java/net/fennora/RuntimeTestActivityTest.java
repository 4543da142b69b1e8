package net.fennora;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class RuntimeTestActivityTest {
    @Test
    public void runsItsShellChecksThroughTheRootShellAndShowsTheLog() throws Exception {
        RuntimeTestActivity activity = Robolectric.buildActivity(RuntimeTestActivity.class).setup().get();
        TextView log = activity.findViewById(R.id.tv_log);
        assertTrue(Waits.until(() -> log.getText().toString().contains("There are"), 20));
        String text = log.getText().toString();
        assertTrue(text, text.contains("# adb-ec version"));
        assertTrue(text, text.contains("Android Debug Bridge version"));
    }

    @Test
    public void aDeniedUsbPermissionLetsTheExportButtonAskAgain() throws Exception {
        RuntimeTestActivity activity = Robolectric.buildActivity(RuntimeTestActivity.class).setup().get();
        // a USB stick: mass storage (class 8, SCSI subclass 6, bulk-only protocol 80), bulk IN and OUT
        UsbInterface stick = new UsbInterface(0, 0, null, 8, 6, 80);
        stick.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new UsbInterface[] {stick});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5567, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, false);
        // external storage is not mounted under Robolectric, so the app exports its cache dir
        Files.write(new File(FennoRaApplication.getInstance().getCacheDir(), "run.log").toPath(), "log".getBytes());
        Intent request = new Intent("net.fennora.USB_PERMISSION");
        // The answer is taken from this app's own request alone.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
                w.intentFilter.hasAction(request.getAction()) && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));

        activity.findViewById(R.id.btn_export_to_usb_drive).performClick();
        PendingIntent asked = PendingIntent.getBroadcast(activity, 0, request, PendingIntent.FLAG_NO_CREATE);
        assertNotNull("the first tap asks for the USB permission", asked);
        asked.send(activity, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        asked.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_export_to_usb_drive).performClick();
        assertNotNull("after the denial a tap asks again",
                PendingIntent.getBroadcast(activity, 0, request, PendingIntent.FLAG_NO_CREATE));
    }
}
