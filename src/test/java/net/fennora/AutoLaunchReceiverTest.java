package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import net.fennora.link.mirror.MirrorState;
import net.fennora.link.session.command.CommandHelper;
import net.fennora.service.PreConnectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The receiver's three actions, sent as the system and the other apps send them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class AutoLaunchReceiverTest {
    private final FennoRaApplication app = (FennoRaApplication) RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiConnectedStartsTheLicenceCheck() {
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PreConnectService.class.getName(), started.getComponent().getClassName());
        assertEquals(995, started.getIntExtra("key_check", 0));
    }

    @Test
    public void checkStatusAnswersWhetherAndroidMirroringRuns() {
        MirrorState.setPlatform("Android");
        send(new Intent("net.fennora.mirror.checkstatus"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("net.fennora.android.mirror.out", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void startRequestLaunchesTheAppOrKeepsTheCommandUntilThePhoneConnects() {
        AppConfig.appStarted = false;
        send(new Intent("net.fennora.start.ec").putExtra("ec_os_type", 1).putExtra("ec_app_type", 1));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals(1, launched.getIntExtra("app_type", -1));

        // Started, but no phone session: the command waits as the pending command.
        AppConfig.appStarted = true;
        AppConfig.isForeground = true;
        send(new Intent("net.fennora.start.ec").putExtra("ec_os_type", 1).putExtra("ec_app_type", 1));
        assertNotNull(CommandHelper.pendingCommand);
        assertEquals("carman", CommandHelper.pendingCommand.appType);

        // An intent missing either extra is dropped.
        CommandHelper.clearPendingCommand();
        send(new Intent("net.fennora.start.ec").putExtra("ec_os_type", 1));
        assertNull(CommandHelper.pendingCommand);
    }
}
