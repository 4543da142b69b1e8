package net.fennora.service;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.fennora.FennoRaApplication;
import net.fennora.Waits;
import net.fennora.stubs.UsbmuxdHelperStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class MonitorServiceTest {
    @Test
    public void authenticatesWithTheUsbmuxdHelper() throws Exception {
        try (UsbmuxdHelperStandIn helper = new UsbmuxdHelperStandIn()) {
            ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
            assertSame(controller.get(), MonitorService.instance);
            assertTrue(Waits.until(() -> helper.authCount > 0, 5));
            controller.destroy();
        }
    }
}
