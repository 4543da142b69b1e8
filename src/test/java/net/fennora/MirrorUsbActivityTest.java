package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.fennora.connect.MediaRenderService;
import net.fennora.link.session.SessionManager;
import net.fennora.mirror.SoftwareDecodeView;
import net.fennora.stubs.IPhoneStandIn;
import net.fennora.stubs.MirrorServersStandIn;
import net.fennora.stubs.UsbmuxdHelperStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class MirrorUsbActivityTest {
    @Test
    public void iphoneOverUsbReachesTheLicenceGateWhichRefusesAndItsMirrorShowsAndTakesTouches() throws Exception {
        try (MirrorServersStandIn servers = new MirrorServersStandIn(1, "none", new byte[0]);
             UsbmuxdHelperStandIn usbmuxd = new UsbmuxdHelperStandIn();
             IPhoneStandIn iphone = new IPhoneStandIn(usbmuxd, AppConfig.controlPort, AppConfig.innerMirrorCtrlPort, AppConfig.innerMirrorPort)) {
            System.setProperty("net.fennora.license.server", servers.baseUrl());
            MediaRenderService.install(RuntimeEnvironment.getApplication());
            iphone.plugInUsb();
            MirrorUsbActivity activity = Robolectric.buildActivity(MirrorUsbActivity.class).setup().get();
            String invalid = activity.getString(R.string.label_license_invalid);
            assertTrue(Waits.until(() -> invalid.equals(Waits.dialogText()), 20));
            // Behind the gate: the phone mirrors its screen through the renderer the app registered.
            iphone.mirrorScreen(828, 1792);
            SoftwareDecodeView mirror = activity.findViewById(R.id.soft_mirror);
            assertTrue(Waits.until(() -> mirror.getVisibility() == View.VISIBLE && mirror.getDataSpeed() > 0, 20));
            TextView fps = activity.findViewById(R.id.tv_fps_info);
            assertTrue(Waits.until(() -> fps.getText().toString().matches("soft, fps=0 , dataSpeed=[1-9].*"), 5));
            View touch = activity.findViewById(R.id.touch_detector);
            long now = SystemClock.uptimeMillis();
            assertTrue(Waits.until(() -> {
                touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
                return !iphone.touches.isEmpty();
            }, 10));
            assertEquals("0", iphone.touches.get(0).split(" ")[0]);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            SessionManager.getInstance(1).reset();
        }
    }
}
