/*
 * One toast at a time, shown for the given number of milliseconds.
 */
package net.fennora.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public ToastUtils(Context context) {
    }

    public void show(Context context, int resId, int millis) {
        cancel();
        final Toast shown = Toast.makeText(context, resId, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast = shown;
        shown.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.cancel();
            }
        }, millis);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
