package net.fennora.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.fennora.AboutActivity;
import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.Waits;
import net.fennora.stubs.MirrorServersStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class AndroidUpdateActivityTest {
    @Test
    public void downloadsTheOfferedApkAndOpensItsInstaller() throws Exception {
        byte[] apk = new byte[40000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        try (MirrorServersStandIn server = new MirrorServersStandIn(1053270, "TS03.5.1.8", apk)) {
            System.setProperty("net.fennora.update.url", server.baseUrl() + "/fennora/check");
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(R.id.btn_check_update).performClick();
            Intent[] offer = new Intent[1];
            assertTrue(Waits.until(() -> (offer[0] = shadowOf(about).getNextStartedActivity()) != null, 5));

            AndroidUpdateActivity update = Robolectric.buildActivity(AndroidUpdateActivity.class, offer[0]).setup().get();
            Button confirm = update.findViewById(R.id.confirm_ok);
            assertEquals(update.getString(R.string.update_btn_download), confirm.getText().toString());
            confirm.performClick();
            assertTrue(Waits.until(() -> confirm.getText().toString().equals(update.getString(R.string.update_btn_install)), 10));
            ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress);
            assertEquals(apk.length, progress.getMax());
            assertEquals(apk.length, progress.getProgress());
            assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_percent)).getText().toString());
            File file = new File(Environment.getExternalStorageDirectory(), "Download/net.fennora/Easyconnected.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

            byte[] replaced = apk.clone();
            replaced[0]++;
            Files.write(file.toPath(), replaced);
            confirm.performClick();
            assertFalse(Waits.until(() -> shadowOf(update).getNextStartedActivity() != null, 2));
            Files.write(file.toPath(), apk);
            confirm.performClick();
            Intent[] install = new Intent[1];
            assertTrue(Waits.until(() -> (install[0] = shadowOf(update).getNextStartedActivity()) != null, 5));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("net.fennora.fileProvider", install[0].getData().getAuthority());
            assertTrue(update.isFinishing());
        } finally {
            System.clearProperty("net.fennora.update.url");
        }
    }
}
