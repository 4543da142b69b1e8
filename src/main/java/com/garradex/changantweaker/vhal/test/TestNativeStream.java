package com.garradex.changantweaker.vhal.test;

import com.garradex.changantweaker.vhal.registry.PropertyRegistry;
import com.garradex.changantweaker.vhal.stream.StreamMode;
import com.garradex.changantweaker.vhal.stream.StreamTag;
import com.m.mproc.MProc;

import callbacks.ToggleCallback;

public final class TestNativeStream implements StreamTag {

    public final StreamMode streamHolder;
    public final TestStreamState state;
    public final PropertyRegistry registry;
    
    public volatile boolean streaming = false;
    public volatile Object sink = null;

    public TestNativeStream(StreamMode streamHolder, TestStreamState state, PropertyRegistry registry) {
        this.streamHolder = streamHolder;
        this.state = state;
        this.registry = registry;
        TestNativeStream$1 listener = new TestNativeStream$1(this);
        synchronized (state.lock) {
            state.listeners.add(listener);
        }
    }

    public final void attachSink(ToggleCallback sink) {
        this.sink = sink;
        TestNativeStream$setSink$1 callback = new TestNativeStream$setSink$1(this, sink);
        MProc.setSink(callback);
    }

    public final void stop() {
        streaming = false;
        streamHolder.getClass();
        MProc.INSTANCE.stopStream();
    }
}
