/*
 * The frame buffers between ImageSurfaceView's receive and decode threads: n buffers of len bytes,
 * acquired empty by the receiver, pushed full, popped by the decoder (oldest first) and released
 * back. The view synchronises on the queue itself for its waits.
 */
package net.fennora.dualscreen;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class ByteBufferQueue {
    private final int len;
    private final int n;
    private final ArrayDeque<ByteBuffer> free = new ArrayDeque<>();
    private final ArrayDeque<ByteBuffer> full = new ArrayDeque<>();

    public ByteBufferQueue(int len, int n) {
        this.len = len;
        this.n = n;
        for (int i = 0; i < n; i++) {
            free.add(ByteBuffer.allocate(len));
        }
    }

    public synchronized ByteBuffer acquire() {
        return free.poll();
    }

    public synchronized void push(ByteBuffer buf) {
        full.add(buf);
    }

    public synchronized ByteBuffer pop() {
        return full.poll();
    }

    public synchronized void release(ByteBuffer buf) {
        buf.clear();
        free.add(buf);
    }

    /** Full buffers waiting for the decoder. */
    public synchronized int count() {
        return full.size();
    }

    public int size() {
        return n;
    }

    public int capacity() {
        return len;
    }

    public synchronized void clear() {
        while (!full.isEmpty()) {
            release(full.poll());
        }
    }
}
