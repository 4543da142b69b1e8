package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import java.io.File;
import java.util.List;

import net.fennora.util.ShellCommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class FennoRaApplicationTest {
    @Test
    public void killMyProcessAnnouncesTheQuitShowsTheNavBarAndQuitsThroughTheShell() throws Exception {
        FennoRaApplication app = (FennoRaApplication) RuntimeEnvironment.getApplication();
        File ran = new File(app.getCacheDir(), "quit-command");
        String quit = ShellCommands.CMD_QUIT;
        // The root shell here is this machine's /bin/sh: the command it is given records itself.
        ShellCommands.CMD_QUIT = "echo '" + quit + "' > " + ran;
        try {
            AppConfig.appStarted = true;
            FennoRaApplication.killMyProcess(app);

            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals("net.fennora.app.quit", sent.get(0).getAction());
            assertEquals("net.fennora.navbar", sent.get(1).getAction());
            assertEquals("SHOW", sent.get(1).getStringExtra("COMMAND"));
            assertTrue(ran.exists());
            assertFalse(AppConfig.appStarted);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            ShellCommands.CMD_QUIT = quit;
        }
    }
}
