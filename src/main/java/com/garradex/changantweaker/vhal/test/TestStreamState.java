package com.garradex.changantweaker.vhal.test;

import java.util.ArrayList;
import java.util.HashMap;

public final class TestStreamState {

    public volatile TestMode mode = TestMode.REAL;
    public final Object lock = new Object();
    public final HashMap sinks = new HashMap();
    public final ArrayList listeners = new ArrayList();
}
