package com.garradex.changantweaker.vhal.stream;

/**
 * Общий режим потока; активен при значениях 0 и 1.
 */
public final class StreamMode implements StreamMarker, StreamTag {

    public static final StreamMode instance = new StreamMode();
    public static volatile int mode = 2;

    public boolean isActive() {
        return mode == 0 || mode == 1;
    }

    /** Whether a stream may be started now: only while the mode is active. */
    public boolean tryAcquire() {
        return isActive();
    }
}
