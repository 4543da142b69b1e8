package com.garradex.changantweaker.autostart;

import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Слушатель касаний: режим 0 передаёт событие в обработчик списка AddItemDialog,
 * остальные режимы — в обработчик разметки.
 */
public final class AutostartTouchListener implements View.OnTouchListener {

    public final Function0<Unit> dialog;
    public final int mode;

    public AutostartTouchListener(Function0<Unit> dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both the list (0) and the layout hide the keyboard when touched (AddItemDialog.show)
        if (event.getAction() == MotionEvent.ACTION_DOWN) dialog.invoke();
        return false;
    }
}
