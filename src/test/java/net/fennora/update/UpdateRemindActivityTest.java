package net.fennora.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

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
public class UpdateRemindActivityTest {
    /** The mirror screens' update reminder (opened as they open it, not yet downloaded): its download runs with progress. */
    @Test
    public void downloadsTheOfferedApkWithProgress() throws Exception {
        byte[] apk = new byte[300 * 1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 13);
        try (MirrorServersStandIn server = new MirrorServersStandIn(1053270, "TS03.5.1.8", apk)) {
            System.setProperty("net.fennora.update.url", server.baseUrl() + "/fennora/check");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateRemindActivity.class)
                    .putExtra("name", "Easyconnected.apk").putExtra("version_name", "TS03.5.1.8").putExtra("version_code", "1053270")
                    .putExtra("file_sum", "").putExtra("change_log", "a-b-c").putExtra("size", (long) apk.length)
                    .putExtra("downloaded", false);
            UpdateRemindActivity remind = Robolectric.buildActivity(UpdateRemindActivity.class, intent).setup().get();
            Button confirm = remind.findViewById(R.id.confirm_ok);
            confirm.performClick();
            assertTrue(Waits.until(() -> confirm.getText().toString().equals(remind.getString(R.string.update_btn_install)), 10));
            ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress);
            assertEquals(300, progress.getMax());
            assertEquals(300, progress.getProgress());
            assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_percent)).getText().toString());
            File file = new File(Environment.getExternalStorageDirectory(), "Download/net.fennora/Easyconnected.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            System.clearProperty("net.fennora.update.url");
        }
    }
}
