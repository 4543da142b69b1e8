/*
 * Test-side stream that registers a filter listener on the shared TestStreamState at construction.
 * It forwards values to a sink through MProc and stops the native stream on stop.
 */
package com.garradex.changantweaker.vhal.test;

import com.garradex.changantweaker.vhal.registry.PropertyRegistry;
import com.garradex.changantweaker.vhal.stream.StreamMode;
import com.garradex.changantweaker.vhal.stream.StreamTag;
import com.m.mproc.MProc;

import app.filter.PropValue;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TestNativeStream implements StreamTag {

    public final StreamMode streamHolder;
    public final TestStreamState state;
    public final PropertyRegistry registry;
    
    /**
     * Both fields are volatile, so writes from stop or attachSink are visible to other threads
     * that read them.
     */
    public volatile boolean streaming = false;
    public volatile Function2<? super String, ? super Double, Unit> sink = null;

    public TestNativeStream(StreamMode streamHolder, TestStreamState state, PropertyRegistry registry) {
        this.streamHolder = streamHolder;
        this.state = state;
        this.registry = registry;
        Function2<String, PropValue, Unit> listener = StreamFilterKt.streamFilter(this);
        // The listener is added under state.lock, the same lock applySignals takes to copy
        // listeners, so registration cannot race with that copy.
        synchronized (state.lock) {
            state.listeners.add(listener);
        }
    }

    public final void attachSink(Function2<? super String, ? super Double, Unit> sink) {
        this.sink = sink;
        Function2<String, Double, Unit> callback = NonTestForwardKt.nonTestForward(this, sink);
        MProc.setSink(callback);
    }

    public final void stop() {
        streaming = false;
        streamHolder.getClass();
        MProc.INSTANCE.stopStream();
    }
}
