/*
 * A touch on the mirror view as the phone takes it: the action and the point scaled to the view's
 * size (0..1 in each axis, per mille on the wire), so the phone maps it onto its own screen.
 * wrap/from give null for the actions the phone does not take (only down, move, up).
 */
package net.fennora.feedback;

import android.view.MotionEvent;
import android.view.View;

public class TouchEventWrapper {
    public final int action;
    public final int x;
    public final int y;

    TouchEventWrapper(int action, int x, int y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public static TouchEventWrapper wrap(MotionEvent event, View view) {
        return from(event, view, true);
    }

    public static TouchEventWrapper from(MotionEvent event, View view) {
        return from(event, view, true);
    }

    /** Portrait views send the point turned to the phone's landscape frame. */
    public static TouchEventWrapper from(MotionEvent event, View view, boolean isLandscape) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int x = (int) (event.getX() * 1000 / view.getWidth());
        int y = (int) (event.getY() * 1000 / view.getHeight());
        return isLandscape ? new TouchEventWrapper(action, x, y) : new TouchEventWrapper(action, y, 1000 - x);
    }
}
