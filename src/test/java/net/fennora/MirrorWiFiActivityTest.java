package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;

import net.fennora.connect.MediaRenderService;
import net.fennora.dualscreen.StreamSoftSurfaceView;
import net.fennora.link.session.SessionManager;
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
public class MirrorWiFiActivityTest {
    @Test
    public void iphoneOnTheJoinedHotspotReachesTheLicenceGateWhichRefusesAndItsMirrorAppStreams() throws Exception {
        try (MirrorServersStandIn servers = new MirrorServersStandIn(1, "none", new byte[0]);
             UsbmuxdHelperStandIn usbmuxd = new UsbmuxdHelperStandIn();
             IPhoneStandIn iphone = new IPhoneStandIn(usbmuxd)) {
            System.setProperty("net.fennora.license.server", servers.baseUrl());
            MediaRenderService.install(RuntimeEnvironment.getApplication());
            iphone.joinWifi("127.0.0.3", AppConfig.controlPort);
            MirrorWiFiActivity activity = Robolectric.buildActivity(MirrorWiFiActivity.class).setup().get();
            String invalid = activity.getString(R.string.label_license_invalid);
            assertTrue(Waits.until(() -> invalid.equals(Waits.dialogText()), 20));
            assertEquals("127.0.0.3", AppConfig.phoneIp);
            // Behind the gate: the inner mirror streams from the phone's mirror app at its Wi-Fi address.
            StreamSoftSurfaceView inner = activity.findViewById(R.id.soft_innerios_view);
            View guide = activity.findViewById(R.id.connect_layout);
            assertTrue(Waits.until(() -> inner.isShown() && guide.getVisibility() == View.GONE && inner.getFPSInfo() > 0, 20));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            SessionManager.getInstance(1).reset();
        }
    }
}
