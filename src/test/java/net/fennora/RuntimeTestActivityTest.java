package net.fennora;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class RuntimeTestActivityTest {
    @Test
    public void runsItsShellChecksThroughTheRootShellAndShowsTheLog() throws Exception {
        RuntimeTestActivity activity = Robolectric.buildActivity(RuntimeTestActivity.class).setup().get();
        TextView log = activity.findViewById(R.id.tv_log);
        assertTrue(Waits.until(() -> log.getText().toString().contains("There are"), 20));
        String text = log.getText().toString();
        assertTrue(text, text.contains("# adb-ec version"));
        assertTrue(text, text.contains("Android Debug Bridge version"));
    }
}
