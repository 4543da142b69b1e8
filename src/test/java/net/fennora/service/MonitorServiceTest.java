package net.fennora.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    public void keepsRunningWhileTheHelperAnswersAndStopsAfterThreeRefusals() throws Exception {
        try (UsbmuxdHelperStandIn helper = new UsbmuxdHelperStandIn()) {
            ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
            MonitorService service = controller.get();
            assertSame(service, MonitorService.instance);
            assertTrue(Waits.until(() -> helper.authCount >= 2, 10));
            assertFalse(shadowOf(service).isStoppedBySelf());

            helper.refuse = true;
            assertTrue(Waits.until(() -> shadowOf(service).isStoppedBySelf(), 25));
            controller.destroy();
        }
    }
}
