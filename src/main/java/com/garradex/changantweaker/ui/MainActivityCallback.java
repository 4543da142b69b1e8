/*
 * ActivityListener implementation that only stores the MainActivity it belongs to and defines no
 * methods of its own.
 */
package com.garradex.changantweaker.ui;

import listeners.ActivityListener;

/**
 * Слушатель, привязанный к MainActivity.
 */
public final class MainActivityCallback implements ActivityListener {

    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
