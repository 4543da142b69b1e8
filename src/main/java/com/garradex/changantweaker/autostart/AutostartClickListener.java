/*
 * Dispatches an AutostartDialog button click to one of its handlers, picked by the mode fixed at
 * construction.
 */
package com.garradex.changantweaker.autostart;

import android.view.View;

/**
 * Слушатель нажатий кнопок AutostartDialog; действие выбирается по режиму.
 */
public final class AutostartClickListener implements View.OnClickListener {

    public final AutostartDialog dialog;
    public final int mode;

    public AutostartClickListener(AutostartDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 cancels and 1 applies; any other value, negatives included, adds an item.
        switch (mode) {
            case 0 -> dialog.handleCancelClick(view);
            case 1 -> dialog.handleApplyClick(view);
            default -> dialog.handleAddItemClick(view);
        }
    }
}
