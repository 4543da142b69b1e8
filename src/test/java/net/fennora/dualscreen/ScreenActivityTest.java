package net.fennora.dualscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;

import custom.impl.ScreenSize;

import net.fennora.AppConfig;
import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.ScreenActivity;
import net.fennora.Waits;
import net.fennora.link.session.SessionManager;
import net.fennora.stubs.AndroidPhoneStandIn;

import org.junit.After;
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
public class ScreenActivityTest {
    AndroidPhoneStandIn phone;
    ActivityController<ScreenActivity> controller;
    final int controlPort = AppConfig.controlPort, serverPort = AppConfig.serverPort;

    @After
    public void tearDown() throws Exception {
        try {
            if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        } finally {
            SessionManager.getInstance(0).reset();
            if (phone != null) phone.close();
            AppConfig.controlPort = controlPort;
            AppConfig.serverPort = serverPort;
            AppConfig.phoneIp = "127.0.0.1";
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The phone with its control and stream ports on free ports, the ones the app's config names. */
    static AndroidPhoneStandIn phoneOnFreePorts() throws Exception {
        AppConfig.controlPort = freePort();
        AppConfig.serverPort = freePort();
        AndroidPhoneStandIn p = new AndroidPhoneStandIn(AppConfig.controlPort);
        p.streamPort = AppConfig.serverPort;
        return p;
    }

    @Test
    public void phoneFramesShowMenuButtonsReachThePhoneAndADroppedLinkShowsTheBreakDialog() throws Exception {
        // Over USB the connect manager has forwarded the phone's ports to 127.0.0.1 and opened the session.
        phone = phoneOnFreePorts();
        phone.forward(AppConfig.controlPort, AppConfig.controlPort);
        phone.forward(AppConfig.serverPort, AppConfig.serverPort);
        SessionManager.getInstance(0).start(false);
        assertTrue(Waits.until(() -> SessionManager.getInstance(0).isConnected(), 10));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenActivity.class);
        controller = Robolectric.buildActivity(ScreenActivity.class, intent).setup();
        ScreenActivity activity = controller.get();
        ImageSurfaceView view = activity.findViewById(R.id.image_surface_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }

        // The phone's JPEG frames come at the size the head unit asked for (its display's) and the loading spinner goes.
        assertTrue(Waits.until(() -> view.bitmapQueue != null && phone.framesSent.get() >= 3, 15));
        Bitmap frame;
        synchronized (view.bitmapQueue) {
            frame = view.bitmapQueue.poll();
        }
        assertNotNull(frame);
        assertEquals(ScreenSize.getReqWidth(), frame.getWidth());
        assertEquals(ScreenSize.getReqHeight(), frame.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress).getVisibility());

        // Back goes to the phone as its key over the stream, Home as a page command over the session.
        activity.findViewById(R.id.itemImageBack).performClick();
        activity.findViewById(R.id.itemImageHome).performClick();
        assertTrue(Waits.until(() -> phone.inputs.contains("key 4")
                && phone.commands.contains("{\"key\":\"page\",\"value\":7}"), 5));

        // The phone stops sharing its screen: the reconnect fails and the break dialog shows.
        phone.dropStream();
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.toast_usb_break), ((TextView) d.findViewById(R.id.break_tip)).getText().toString());
    }

    @Test
    public void overWifiAPhoneThatStopsAnsweringPingsBringsTheWeakSignalDialog() throws Exception {
        // Over Wi-Fi NSD has given the phone's address and control port and the session is open.
        phone = phoneOnFreePorts();
        phone.joinWifi("127.0.0.2");
        AppConfig.phoneIp = "127.0.0.2";
        SessionManager.getInstance(0).start(false);
        assertTrue(Waits.until(() -> SessionManager.getInstance(0).isConnected(), 10));

        controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        phone.loseControlPort();
        // Five pings in a row over 200 ms: the weak-signal dialog (OK quits the screen).
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null, 15));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
