/*
 * The frames the stream views queue between receiving and decoding (StreamSoftSurfaceView,
 * StreamSurfaceView): createFrame copies a received packet (data, size, type) into a frame of its
 * own, up to getMaxSize bytes; a frame is released (or recycled) once decoded.
 */
package net.fennora.buffer;

public class FrameBuffer {
    private final int maxSize;

    public FrameBuffer(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /** A copy of the packet's first size bytes; null when it is larger than three frames' room. */
    public Frame createFrame(byte[] data, int size, int type) {
        if (size < 0 || size > maxSize * 3 || size > data.length) {
            return null;
        }
        Frame f = new Frame(type);
        f.put(data, size);
        return f;
    }

    public static class Frame {
        private byte[] data = new byte[0];
        private int size;
        private final int type;

        Frame(int type) {
            this.type = type;
        }

        public void put(byte[] src, int len) {
            data = java.util.Arrays.copyOf(src, len);
            size = len;
        }

        public byte[] getData() {
            return data;
        }

        public int getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public void clear() {
            size = 0;
        }

        public void release() {
            data = new byte[0];
            size = 0;
        }

        public void recycle() {
            release();
        }
    }
}
