package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import net.fennora.service.PreConnectService;
import net.fennora.util.ShellCommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class ConnectSelectActivityTest {
    @Test
    public void showsTheFourConnectionsOpensSettingsAndStartsLicenceWork() {
        ActivityController<ConnectSelectActivity> controller = Robolectric.buildActivity(ConnectSelectActivity.class).setup();
        ConnectSelectActivity activity = controller.get();

        for (int id : new int[]{R.id.android_usb_content, R.id.android_wifi_content, R.id.ios_usb_content, R.id.ios_wifi_content}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        Intent licence = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PreConnectService.class.getName(), licence.getComponent().getClassName());
        assertEquals(995, licence.getIntExtra("key_check", 0));

        activity.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.android_usb).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("AndroidUsbActivity"));
        controller.pause();
    }

    @Test
    public void detectedAndroidPhoneOpensItsConnection() throws Exception {
        File adb = File.createTempFile("adb-", ".sh");
        Files.write(adb.toPath(), "#!/bin/sh\nprintf 'List of devices attached\\nR58M1234\\tdevice\\n'\n".getBytes());
        adb.setExecutable(true);
        String binary = ShellCommands.mainBinary;
        ShellCommands.mainBinary = adb.getPath();
        try {
            ActivityController<ConnectSelectActivity> controller = Robolectric.buildActivity(ConnectSelectActivity.class).setup();
            Intent[] next = new Intent[1];
            assertTrue(Waits.until(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null, 5));
            assertTrue(next[0].getComponent().getClassName().endsWith("AndroidUsbActivity"));
            controller.pause();
        } finally {
            ShellCommands.mainBinary = binary;
        }
    }
}
