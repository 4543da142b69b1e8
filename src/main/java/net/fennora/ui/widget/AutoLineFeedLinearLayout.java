/*
 * Arranges children left to right and wraps them onto new rows when they no longer fit the width.
 * onMeasure measures each child at its natural size, stores its rectangle in the shared map and
 * reports a height covering every row. onLayout then applies those rectangles, so it needs
 * onMeasure to have run for the current children. When centering is on, each finished row is
 * shifted to sit in the middle.
 */
package net.fennora.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;

public class AutoLineFeedLinearLayout extends LinearLayout {
    /**
     * mBottom keeps the lowest bottom seen so far, so a new row starts dH below it.
     */
    int mLeft, mRight, mTop, mBottom;

    boolean centerHorizontal = false;

    public AutoLineFeedLinearLayout(Context context, int dH, int dW) {
        super(context);
    }

    public AutoLineFeedLinearLayout(Context context) {
        super(context);
    }

    public AutoLineFeedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        String nsAndroid = "http://schemas.android.com/apk/res/android";

        // Only an exact center horizontal value turns centering on; a combined value such as
        // center horizontal with top leaves it off.
        int gravity = attrs.getAttributeIntValue(nsAndroid, "gravity", 0);

        // check to see if this requests horizontal center
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            centerHorizontal = true;
        }
    }

    Hashtable<View, Position> map = new Hashtable<View, Position>();

    /**
     * Centers one row: the span is the widths plus a dW gap between neighbours. For widths 40 and
     * 50 in 200, the span is 98, so the lefts become 51 and 99.
     */
    protected void centerThese(ArrayList<View> list, int totalW) {
        // get total width
        int w = -dW;
        for (View v : list) {
            w += v.getMeasuredWidth() + dW;
        }

        // get start point
        int start = Math.round((totalW - w) / 2);
        int offset;
        for (View v : list) {
            Position p = map.get(v);
            offset = start - p.left;
            p.left = start;
            p.right += offset;

            start = p.left + v.getMeasuredWidth() + dW;
            map.put(v, p);
        }
    }   // end centerThese()

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();

        final ArrayList<View> viewList = new ArrayList<View>();
        mLeft = 0;
        mRight = 0;
        mTop = dH;
        mBottom = 0;
        int lastIdx = 0;

        for (int i = 0; i < count; ++i) {
            View c = getChildAt(i);

            // A zero spec is UNSPECIFIED, so each child reports its own desired size.
            c.measure(0, 0);

            int cWidth = c.getMeasuredWidth();
            int cHeight = c.getMeasuredHeight();

            mRight += cWidth;

            final Position p = new Position();
            // lastIdx marks the row's first child. With padding 0 and widths 40 then 50, the
            // second child's left is 40 + 8 = 48 and its right is 98.
            mLeft = getPosition(i - lastIdx, i);
            mRight = mLeft + c.getMeasuredWidth();

            // The wrap test uses the full spec width, so a size of 90 sends that child to a new
            // row. The old row is centered before the list is cleared.
            if (mRight >= size) {
                mLeft = getPaddingLeft();
                mRight = mLeft + c.getMeasuredWidth();
                mTop = mBottom + dH;

                if (centerHorizontal) {
                    centerThese(viewList, size);
                    viewList.clear();
                }

                lastIdx = i;
            }

            mBottom = Math.max(mBottom, mTop + cHeight);

            p.left = mLeft;
            p.top = mTop;
            p.right = mRight;
            p.bottom = mTop + cHeight;

            map.put(c, p);

            if (centerHorizontal) {
                // add to array list for centering
                viewList.add(c);
            }
        }

        // do final row of centering
        centerThese(viewList, size);

        // set the size of the container control
        setMeasuredDimension(size, mBottom + getPaddingBottom());
    }   // end onMeasure

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(1, 1);
    }

    /**
     * Places each child at the rectangle onMeasure stored for it; a child with no entry is only
     * logged.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; ++i) {
            View v = getChildAt(i);
            Position p = map.get(v);

            if (p != null) {
                v.layout(p.left, p.top, p.right, p.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }   // end onLayout

    // left offset of the child at childIndex, which sits pos places after the start of its row
    public int getPosition(int pos, int childIndex) {
        if (pos > 0) {
            return getPosition(pos - 1, childIndex - 1) + getChildAt(childIndex - 1).getMeasuredWidth() + dW;
        }
        return getPaddingLeft();
    }

    private class Position {
        int left, right, top, bottom;
    }

    /**
     * The vertical gap above the first row and between rows; dW is the horizontal gap between
     * neighbours.
     */
    private final int dH = 5;

    private final int dW = 8;
}
