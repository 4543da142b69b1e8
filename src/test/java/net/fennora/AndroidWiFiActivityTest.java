package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import net.fennora.link.session.SessionManager;
import net.fennora.stubs.AndroidPhoneStandIn;
import net.fennora.stubs.MirrorServersStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class AndroidWiFiActivityTest {
    @Test
    public void wifiScreensOpenTheWifiSettings() {
        for (Class<? extends BaseActivity> cls : java.util.Arrays.asList(AndroidWiFiActivity.class, AndroidWiFiInnerActivity.class)) {
            ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(cls).setup();
            BaseActivity activity = controller.get();
            activity.findViewById(R.id.btn_start_ap_settings).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void phoneOnTheJoinedHotspotIsFoundOverNsdAndReachesTheLicenceGateWhichRefuses() throws Exception {
        try (MirrorServersStandIn servers = new MirrorServersStandIn(1, "none", new byte[0]);
             AndroidPhoneStandIn phone = new AndroidPhoneStandIn(AppConfig.controlPort)) {
            System.setProperty("net.fennora.license.server", servers.baseUrl());
            phone.joinWifi("127.0.0.2");
            ActivityController<AndroidWiFiActivity> controller = Robolectric.buildActivity(AndroidWiFiActivity.class).setup();
            AndroidWiFiActivity activity = controller.get();
            String refused = activity.getString(R.string.label_license_num_null);
            assertTrue(Waits.until(() -> refused.equals(Waits.dialogText()), 30));
            assertEquals("127.0.0.2", AppConfig.phoneIp);
            assertTrue(phone.requests.contains("control 4096"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            controller.pause().stop().destroy();
        } finally {
            SessionManager.getInstance(0).reset();
        }
    }
}
