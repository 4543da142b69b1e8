package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import net.fennora.service.MonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class WelcomeActivityTest {
    @Test
    public void splashReadsDeviceConfigStartsMonitorThenOpensConnectionChoice() throws Exception {
        File conf = File.createTempFile("ec-", ".conf");
        Files.write(conf.toPath(), ("{\"content\":[{\"type\":\"string\",\"name\":\"RESOLUTION\",\"value\":\"800x480\"},"
                + "{\"type\":\"int\",\"name\":\"ANDROID_WIFI_TYPE\",\"value\":0}]}").getBytes());
        System.setProperty("net.fennora.ec.conf", conf.getPath());
        Application app = RuntimeEnvironment.getApplication();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(Waits.until(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 6));

        assertEquals(ConnectSelectActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals(800, AppConfig.resolutionWidth);
        assertEquals(480, AppConfig.resolutionHeight);
        assertEquals(8 | 2 | 1, ConfigSink.getAvailableConnTypes(app));
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Created again without a pause, the splash opens the connection choice at once, and only once.
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(ConnectSelectActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Waits.until(() -> shadowOf(again.get()).getNextStartedActivity() != null, 4));

        // After a pause, a resolution the file gives in another form leaves the current one, and the splash goes on.
        again.pause();
        Files.write(conf.toPath(), "{\"content\":[{\"type\":\"string\",\"name\":\"RESOLUTION\",\"value\":\"1280*720\"}]}".getBytes());
        WelcomeActivity third = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(Waits.until(() -> (next[0] = shadowOf(third).getNextStartedActivity()) != null, 6));
        assertEquals(800, AppConfig.resolutionWidth);
        System.clearProperty("net.fennora.ec.conf");
    }
}
