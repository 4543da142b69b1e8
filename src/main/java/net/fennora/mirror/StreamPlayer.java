/*
 * Receives the iPhone's AirPlay screen mirror that the renderer hands over as a URL (host and port
 * of the stream) and queues its packets for the mirror decode views: each packet has a 128-byte
 * header, its payload size (32 bits, little-endian) and payload type (16 bits: 0 video, 1 codec data,
 * 2 heartbeat); codec data (avcC: SPS and PPS) is queued as a frame of type 1, video (NAL units with
 * 4-byte lengths) as type 0. start connects on its own thread and reports onStarted; the end of the
 * stream or an error reports onStopped, stop does not.
 */
package net.fennora.mirror;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Queue;

import net.fennora.buffer.FrameBuffer;
import net.fennora.buffer.FrameBuffer.Frame;
import net.fennora.util.Logger;

public class StreamPlayer {
    public interface StateListener {
        void onStarted();

        void onStopped();
    }

    private final Logger log = new Logger("StreamPlayer");
    private final String url;
    private final Queue<Frame> queue;
    private final StateListener listener;
    private volatile boolean stopped;
    private volatile Socket socket;
    private long bytes, windowStart;
    private volatile long dataSpeed;

    public StreamPlayer(String url, Queue<Frame> queue, StateListener listener) {
        this.url = url;
        this.queue = queue;
        this.listener = listener;
    }

    public void start(final int width, final int height) {
        new Thread("StreamPlayer") {
            @Override
            public void run() {
                receive(new FrameBuffer(width * height));
            }
        }.start();
    }

    private void receive(FrameBuffer pool) {
        try {
            URI uri = URI.create(url.contains("://") ? url : "tcp://" + url);
            Socket s = new Socket();
            s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 3000);
            socket = s;
            if (stopped) return;
            listener.onStarted();
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[128];
            windowStart = System.currentTimeMillis();
            while (!stopped) {
                in.readFully(header);
                int size = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24;
                int type = (header[4] & 0xff) | (header[5] & 0xff) << 8;
                byte[] payload = new byte[size];
                in.readFully(payload);
                count(128 + size);
                Frame frame = type < 2 ? pool.createFrame(payload, size, type) : null;
                if (frame != null) queue.add(frame);
            }
        } catch (IOException | IllegalArgumentException e) {
            log.info("mirror stream ended: " + e);
        } finally {
            close();
            dataSpeed = 0;
        }
        if (!stopped) listener.onStopped();
    }

    private void count(int n) {
        bytes += n;
        long now = System.currentTimeMillis();
        if (now - windowStart >= 1000) {
            dataSpeed = bytes * 1000 / (now - windowStart);
            bytes = 0;
            windowStart = now;
        }
    }

    public void stop() {
        stopped = true;
        close();
    }

    private void close() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /** Bytes received per second, over the last second that ended. */
    public long getDataSpeed() {
        return dataSpeed;
    }
}
