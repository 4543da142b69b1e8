/*
 * Full-screen hook whose setFullScreen accepts an activity and does nothing.
 */
package custom.impl.mirror;

import android.app.Activity;

public class ExoMediaViewFragmentImpl {
    public void setFullScreen(Activity activity){
        return;
    }
}
