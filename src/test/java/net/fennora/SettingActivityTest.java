package net.fennora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class SettingActivityTest {
    @Test
    public void toggleSurvivesRestart() {
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        first.findViewById(R.id.pref_stream_mode).performClick();
        first.finish();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_stream_mode)).isChecked());
    }

    @Test
    public void adbModeTurnsOnThroughTheDialogAndOffAtOnce() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        activity.findViewById(R.id.pref_adb_mode).performClick();
        assertFalse(prefs.getBoolean("prefAdbMode", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertTrue(prefs.getBoolean("prefAdbMode", false));
        assertEquals(2, lastUsbMode());

        activity.findViewById(R.id.pref_adb_mode).performClick();
        assertFalse(prefs.getBoolean("prefAdbMode", true));
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_adb_mode)).isChecked());
        assertEquals(1, lastUsbMode());
    }

    static int lastUsbMode() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        for (Intent i : sent) if ("net.fennora.android.usb.mode".equals(i.getAction())) last = i;
        return last.getIntExtra("mode", 0);
    }
}
