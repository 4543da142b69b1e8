/*
 * The floating button over the phone screen that opens its menu: an image in an area of
 * areaWidth x areaHeight (the screen size it is given), placed at posX/posY (top-left margins in
 * its FrameLayout). Dragging moves it (kept inside the area); a touch that does not move is a click.
 */
package net.fennora;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AssistiveTouchView extends ImageView {
    public int posX;
    public int posY;
    public int screenWidth;
    public int screenHeight;
    public int areaWidth;
    public int areaHeight;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    public AssistiveTouchView(Context context, int width, int height, int drawable) {
        super(context);
        setImageResource(drawable);
        setClickable(true);
        setScreenWidth(width);
        setScreenHeight(height);
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
        areaWidth = width;
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
        areaHeight = height;
    }

    /** Puts the button at x, y, kept inside the area (when the area is known). */
    public void moveTo(int x, int y) {
        if (areaWidth > 0) x = Math.max(0, Math.min(x, areaWidth - getWidth()));
        if (areaHeight > 0) y = Math.max(0, Math.min(y, areaHeight - getHeight()));
        posX = x;
        posY = y;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).leftMargin = x;
            ((FrameLayout.LayoutParams) lp).topMargin = y;
            setLayoutParams(lp);
        }
    }

    /** Moves the button to the nearer side edge of its area. */
    public void snapToEdge() {
        moveTo(posX + getWidth() / 2 < areaWidth / 2 ? 0 : areaWidth - getWidth(), posY);
    }

    /** Shows the button at its stored place again. */
    public void refreshState() {
        moveTo(posX, posY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = posX;
                startY = posY;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX), dy = (int) (event.getRawY() - downY);
                if (moved || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    moved = true;
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
