/*
 * Exposes setFullScreen for an activity; the call returns at once, changing nothing.
 */
package custom.impl.mirror;

import android.app.Activity;

public class MediaViewFragmentImpl {

    public void setFullScreen(Activity activity) {
        return;
    }
}
