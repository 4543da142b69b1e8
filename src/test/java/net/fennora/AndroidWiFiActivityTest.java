package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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
}
