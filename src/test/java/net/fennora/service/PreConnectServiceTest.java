package net.fennora.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import net.fennora.FennoRaApplication;
import net.fennora.Waits;
import net.fennora.stubs.MirrorServersStandIn;
import net.fennora.util.ShellCommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class PreConnectServiceTest {
    /** Started as AutoLaunchReceiver starts it on Wi-Fi connected: the 30 s check loop ends refused. */
    @Test
    public void licenceCheckStartedOnWifiEndsRefusedByTheServer() throws Exception {
        try (MirrorServersStandIn server = new MirrorServersStandIn(0, "", new byte[0])) {
            System.setProperty("net.fennora.license.server", server.baseUrl());
            Intent start = new Intent(RuntimeEnvironment.getApplication(), PreConnectService.class).putExtra("key_check", 995);
            ServiceController<PreConnectService> controller = Robolectric.buildService(PreConnectService.class, start).create().startCommand(0, 1);
            assertTrue(Waits.until(() -> PreConnectService.licenseChecking, 5));
            assertTrue(Waits.until(() -> !PreConnectService.licenseChecking, 60));

            assertTrue(ShadowLog.getLogsForTag("PreConnectService").stream().anyMatch(l -> l.msg.equals("cert download ng")));
            assertFalse(new File(controller.get().getDir("license", 0), ShellCommands.licenseFileName).exists());
            controller.destroy();
        } finally {
            System.clearProperty("net.fennora.license.server");
        }
    }
}
