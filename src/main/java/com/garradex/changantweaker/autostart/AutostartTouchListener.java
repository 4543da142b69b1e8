package com.garradex.changantweaker.autostart;

import android.view.MotionEvent;
import android.view.View;

import callbacks.ActionCallback;

/**
 * Слушатель касаний: режим 0 передаёт событие в обработчик списка AddItemDialog,
 * остальные режимы — в обработчик разметки.
 */
public final class AutostartTouchListener implements View.OnTouchListener {

    public final ActionCallback dialog;
    public final int mode;

    public AutostartTouchListener(ActionCallback dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return switch (mode) {
            case 0 -> AddItemDialog.onListTouchHideKeyboard(dialog, v, event);
            default -> AddItemDialog.onLayoutTouchHideKeyboard(dialog, v, event);
        };
    }
}
