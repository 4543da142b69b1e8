package net.fennora.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.fennora.FennoRaApplication;
import net.fennora.stubs.MirrorServersStandIn;
import net.fennora.util.ShellCommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class PreConnectServiceTest {
    @Test
    public void licenceRefusedByTheServerStaysMissing() throws Exception {
        try (MirrorServersStandIn server = new MirrorServersStandIn(0, "", new byte[0])) {
            System.setProperty("net.fennora.license.server", server.baseUrl());
            PreConnectService service = Robolectric.setupService(PreConnectService.class);
            PreConnectService.LicenseChecker checker = service.new LicenseChecker(service);

            assertFalse(checker.checkLicense());
            assertTrue(checker.needDownLicense);
            assertFalse(new File(service.getDir("license", 0), ShellCommands.licenseFileName).exists());
        } finally {
            System.clearProperty("net.fennora.license.server");
        }
    }
}
