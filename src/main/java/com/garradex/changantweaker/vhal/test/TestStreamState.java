/*
 * Shared store of injected test values and the listeners told about them; mode starts as REAL. The
 * methods here and the listener registration take lock before touching sinks or listeners.
 */
package com.garradex.changantweaker.vhal.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.filter.PropValue;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TestStreamState {

    public volatile TestMode mode = TestMode.REAL;
    public final Object lock = new Object();
    public final HashMap<String, PropValue> sinks = new HashMap<>();
    public final ArrayList<Function2<String, PropValue, Unit>> listeners = new ArrayList<>();

    /** Drops every injected value. */
    public void clear() {
        synchronized (lock) {
            sinks.clear();
        }
    }

    /** Stores the injected values, then hands each one to the listeners. */
    public void applySignals(Map<String, PropValue> values) {
        List<Function2<String, PropValue, Unit>> targets;
        synchronized (lock) {
            sinks.putAll(values);
            // Listeners are copied under the lock and called outside it, so callbacks run without
            // holding the lock, and a listener added meanwhile is not seen in this round.
            targets = new ArrayList<>(listeners);
        }
        // Calls go value by value in the map's order: two values and three listeners give six
        // calls.
        for (Map.Entry<String, PropValue> e : values.entrySet()) {
            for (Function2<String, PropValue, Unit> l : targets) l.invoke(e.getKey(), e.getValue());
        }
    }

    /** Copy of the injected values by key. */
    public Map<String, PropValue> snapshot() {
        synchronized (lock) {
            return new HashMap<>(sinks);
        }
    }
}
