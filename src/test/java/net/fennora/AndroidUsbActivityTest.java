package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import net.fennora.link.session.SessionManager;
import net.fennora.stubs.AndroidPhoneStandIn;
import net.fennora.stubs.MirrorServersStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class AndroidUsbActivityTest {
    MirrorServersStandIn servers;
    AndroidPhoneStandIn phone;
    ActivityController<AndroidUsbActivity> controller;

    @Before
    public void setUp() throws Exception {
        servers = new MirrorServersStandIn(1, "none", new byte[0]);
        System.setProperty("net.fennora.license.server", servers.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        } finally {
            SessionManager.getInstance(0).reset();
            if (phone != null) phone.close();
            servers.close();
        }
    }

    AndroidPhoneStandIn phone() throws Exception {
        return phone = new AndroidPhoneStandIn(AppConfig.controlPort);
    }

    AndroidUsbActivity open() {
        return (controller = Robolectric.buildActivity(AndroidUsbActivity.class).setup()).get();
    }

    @Test
    public void phoneOverAoaReachesTheLicenceGateWhichRefusesEachTimeItIsChosen() throws Exception {
        phone();
        android.app.Dialog previous = null;
        // The second walk finds the first one's session still open.
        for (int walk = 0; walk < 2; walk++) {
            AndroidUsbActivity activity = open();
            String refused = activity.getString(R.string.label_license_num_null);
            android.app.Dialog before = previous;
            assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() != before && refused.equals(Waits.dialogText()), 30));
            assertTrue(phone.requests.contains("adb start-aoa"));
            assertTrue(phone.requests.contains("control 4096"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            previous = ShadowDialog.getLatestDialog();
            previous.findViewById(R.id.ok).performClick();
            assertTrue(activity.isFinishing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void phoneInAdbModeRunsThePushedScreenServerAndReachesTheLicenceGate() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefAdbMode", true).commit();
        phone().aoaCapable = false;
        AndroidUsbActivity activity = open();
        String refused = activity.getString(R.string.label_license_num_null);
        assertTrue(Waits.until(() -> refused.equals(Waits.dialogText()), 40));
        // The stream ports are those the screen server's -stat reports once started.
        assertEquals(10920, AppConfig.serverPort);
        assertFalse(phone.requests.contains("adb start-aoa"));
    }

    @Test
    public void x86PhoneInAdbModeHasNoScreenServerBuildSoCompatibleModeIsOfferedThenTheLicence() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefAdbMode", true).commit();
        phone().aoaCapable = false;
        phone.props.put("ro.product.cpu.abi", "x86");
        AndroidUsbActivity activity = open();
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.start_compatible_mode) != null, 40));
        ShadowDialog.getLatestDialog().findViewById(R.id.start_compatible_mode).performClick();
        String refused = activity.getString(R.string.label_license_num_null);
        assertTrue(Waits.until(() -> refused.equals(Waits.dialogText()), 20));
        assertFalse(phone.requests.contains("adb start-aoa"));
    }

    @Test
    public void eachDetectionFailureShowsItsGuide() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefAdbMode", true).commit();
        AndroidUsbActivity activity = open();
        // No phone: after 6 s the no-ADB guide.
        assertTrue(Waits.until(() -> activity.findViewById(R.id.pic_guide_entry) != null, 15));
        controller.pause().stop().destroy();
        // A phone that has not trusted the head unit: the authorisation guide.
        phone().authorized = false;
        AndroidUsbActivity second = open();
        String auth = second.getString(R.string.android_connect_guide_no_auth);
        assertTrue(Waits.until(() -> second.findViewById(R.id.guide_view).isShown()
                && auth.equals(((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) second.findViewById(R.id.guide_view)).getChildAt(0)).getChildAt(0)).getText().toString()), 10));
        // Seven taps on the title open the diagnostics.
        for (int i = 0; i < 7; i++) second.findViewById(R.id.tv_title).performClick();
        assertEquals(RuntimeTestActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenClosedWhileDetectionRestartsAdbStopsTheDetection() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefAdbMode", true).commit();
        phone().authorized = false;
        phone.adbRestart = new java.util.concurrent.CountDownLatch(1);
        AndroidUsbActivity activity = open();
        String auth = activity.getString(R.string.android_connect_guide_no_auth);
        assertTrue(Waits.until(() -> activity.findViewById(R.id.guide_view).isShown()
                && auth.equals(((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.guide_view)).getChildAt(0)).getChildAt(0)).getText().toString()), 10));
        // The phone goes away: detection starts again with an adb restart, which the phone holds while the screen closes.
        phone.usbDebugging = false;
        assertTrue(Waits.until(() -> phone.requests.contains("adb kill-server"), 10));
        Thread detect = Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("resetAdb"))).findFirst().get().getKey();
        controller.pause().stop().destroy();
        int polls = java.util.Collections.frequency(phone.requests, "adb devices");
        // Surefire's output capture calls interrupt() again on an interrupted thread that prints, a second stop the
        // device has not: Robolectric's printout of the broadcast the detection sends after the restart goes nowhere.
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
        try {
            phone.adbRestart.countDown();
            assertTrue(Waits.until(() -> !detect.isAlive(), 10));
        } finally {
            System.setErr(err);
        }
        assertEquals(polls, java.util.Collections.frequency(phone.requests, "adb devices"));
    }
}
