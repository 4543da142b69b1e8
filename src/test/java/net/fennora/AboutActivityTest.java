package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import net.fennora.stubs.MirrorServersStandIn;
import net.fennora.update.AndroidUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class AboutActivityTest {
    @Test
    public void showsVersionAndSerialAndOpensTheOfferedUpdate() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ab12cd");
        try (MirrorServersStandIn server = new MirrorServersStandIn(1053270, "TS03.5.1.8", new byte[16])) {
            System.setProperty("net.fennora.update.url", server.baseUrl() + "/fennora/check");
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals("TS03.5.1.7--92e62be", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
            assertEquals("SN: AB12CD", ((TextView) about.findViewById(R.id.hardware_id)).getText().toString());

            about.findViewById(R.id.btn_check_update).performClick();
            Intent[] next = new Intent[1];
            assertTrue(Waits.until(() -> (next[0] = shadowOf(about).getNextStartedActivity()) != null, 5));
            assertEquals(AndroidUpdateActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("TS03.5.1.8", next[0].getStringExtra("version_name"));
            assertEquals(server.baseUrl() + "/fennora/apk", next[0].getStringExtra("file_url"));
        } finally {
            System.clearProperty("net.fennora.update.url");
        }
    }

    @Test
    public void saysSoWhenThereIsNoUpdate() throws Exception {
        try (MirrorServersStandIn server = new MirrorServersStandIn(1053269, "TS03.5.1.7", new byte[16])) {
            System.setProperty("net.fennora.update.url", server.baseUrl() + "/fennora/check");
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(R.id.btn_check_update).performClick();
            assertTrue(Waits.until(() -> ShadowToast.getTextOfLatestToast() != null, 5));
            assertEquals(about.getString(R.string.toast_no_update), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("net.fennora.update.url");
        }
    }

    @Test
    public void statementEntryListsTheUserStatement() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.state_entry).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        UserStateActivity state = Robolectric.buildActivity(UserStateActivity.class, next).setup().get();
        assertEquals(5, ((ListView) state.findViewById(R.id.contentList)).getAdapter().getCount());
    }
}
