/*
 * Holds a setFullScreen hook that takes an activity and has no effect.
 */
package custom.impl.mirror;

import android.app.Activity;

public class IjkMediaViewFragmentImpl {

    public void setFullScreen(Activity activity) {
        return;
    }
}
