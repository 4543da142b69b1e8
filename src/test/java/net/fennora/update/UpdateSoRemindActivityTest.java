package net.fennora.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.Waits;
import net.fennora.stubs.MirrorServersStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class UpdateSoRemindActivityTest {
    /** The .so update reminder opened before a download: its Download fetches this CPU's package with progress. */
    @Test
    public void downloadsTheOfferedSoPackageWithProgress() throws Exception {
        byte[] build = new byte[300 * 1024];
        new Random(1).nextBytes(build);
        try (MirrorServersStandIn server = new MirrorServersStandIn(1053270, "TS03.5.1.8", build)) {
            System.setProperty("net.fennora.update.url", server.baseUrl() + "/fennora/check");
            byte[] so = server.soPackage(Build.CPU_ABI);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateSoRemindActivity.class)
                    .putExtra("version_code", "1053270").putExtra("size", (long) so.length).putExtra("downloaded", false);
            UpdateSoRemindActivity remind = Robolectric.buildActivity(UpdateSoRemindActivity.class, intent).setup().get();
            Button confirm = remind.findViewById(R.id.confirm_ok);
            confirm.performClick();
            assertTrue(Waits.until(() -> confirm.getText().toString().equals(remind.getString(R.string.update_btn_restart)), 10));
            ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress);
            assertEquals(so.length / 1024, progress.getMax());
            assertEquals(so.length / 1024, progress.getProgress());
            assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_percent)).getText().toString());
            File file = new File(Environment.getExternalStorageDirectory(), "Download/net.fennora/fennora_" + Build.CPU_ABI + "_1053270.zip");
            assertArrayEquals(so, Files.readAllBytes(file.toPath()));
        } finally {
            System.clearProperty("net.fennora.update.url");
        }
    }
}
