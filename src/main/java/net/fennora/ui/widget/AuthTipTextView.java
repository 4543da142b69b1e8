/*
 * A text view that adds no behaviour of its own: each constructor passes its arguments straight to
 * AppCompatTextView, so it draws and measures exactly like one.
 */
package net.fennora.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 授权提示文本
 */
public class AuthTipTextView extends AppCompatTextView {
    public AuthTipTextView(Context context) {
        super(context);
    }

    public AuthTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
