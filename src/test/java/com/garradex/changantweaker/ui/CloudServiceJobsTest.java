package com.garradex.changantweaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garradex.changantweaker.AppLauncher;
import com.garradex.changantweaker.MyApp;
import com.garradex.changantweaker.R;
import com.garradex.changantweaker.stubs.AdbdStandIn;
import com.garradex.stubs.CloudServiceStandIn;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity against the cloud, update and car config stand-ins: connect (J3) with its update check, its failure, the update check (J12). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class CloudServiceJobsTest {
    private CloudServiceStandIn cloud;
    private AdbdStandIn adbd; // Wi-Fi ADB on: the start shows no limited-mode warning
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        cloud = AppLauncher.startStandIns();
        adbd = new AdbdStandIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("changan_tweaker_prefs", 0).edit()
                .putBoolean("license_accepted", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        cloud.close();
        adbd.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private ArrayList<View> views(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void connectShowsTierClientIdAndTiles() throws Exception {
        activity.findViewById(R.id.btnConnect).performClick();
        waitFor(() -> activity.tvStatus.getText().length() > 0);
        waitFor(() -> !views("Отключить звук ремня").isEmpty());

        assertEquals("Подключено", activity.tvStatus.getText().toString());
        assertTrue(activity.tvClientId.getText().toString().startsWith("ID: CT-"));
        Spanned version = (Spanned) activity.tvVersion.getText();
        ForegroundColorSpan tier = version.getSpans(0, version.length(), ForegroundColorSpan.class)[0];
        assertEquals("FREE", version.subSequence(version.getSpanStart(tier), version.getSpanEnd(tier)).toString());
        assertEquals(activity.getColor(2131034210), tier.getForegroundColor());
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
        // The tier gate: a FREE client gets no TSP Factory.
        assertTrue(!activity.findViewById(2131296371).isEnabled());
        // The update check at connect offers the newer version.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Новая версия: v28.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_version)).getText().toString());
    }

    @Test
    public void unreachableServiceShowsErrorAndClearsOverlay() throws Exception {
        cloud.close();
        activity.findViewById(R.id.btnConnect).performClick();
        waitFor(() -> activity.tvStatus.getText().length() > 0);

        assertEquals("Ошибка UI3", activity.tvStatus.getText().toString());
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
        assertTrue(activity.btnConnect.isEnabled());
        assertTrue(views("Отключить звук ремня").isEmpty());
    }

    @Test
    public void updateCheckOffersNewerVersionAndDownloadsIt() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_check_update);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Новая версия: v28.0", ((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        Button download = dialog.findViewById(R.id.btn_download);
        download.performClick();
        waitFor(() -> download.getText().toString().equals("Установить"));
        File apk = new File(activity.getCacheDir(), "update/changantweaker-v28.0.apk");
        assertTrue(apk.length() > 0);
        assertEquals("Скачивание завершено", ((TextView) dialog.findViewById(R.id.tv_progress_text)).getText().toString());

        download.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
