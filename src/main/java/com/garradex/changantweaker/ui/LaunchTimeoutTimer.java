/*
 * 15-second countdown that, when it finishes, clears the activity's isConnecting flag and runs
 * UiActionRunnable mode 2 on the UI thread.
 */
package com.garradex.changantweaker.ui;

import android.os.CountDownTimer;

/**
 * Таймер на 15 секунд: по истечении сбрасывает флаг подключения и обновляет UI.
 */
public final class LaunchTimeoutTimer extends CountDownTimer {

    public final MainActivity activity;

    public LaunchTimeoutTimer(MainActivity activity) {
        // Ticks come every 1000 ms but are ignored, so only onFinish acts.
        super(15000, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.isConnecting = false;
        this.activity.runOnUiThread(new UiActionRunnable(2, this.activity));
    }

    @Override
    public void onTick(long milliseconds) {
    }
}
