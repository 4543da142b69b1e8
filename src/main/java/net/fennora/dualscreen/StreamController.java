/*
 * The phone's screen stream, one connection shared by the Android screen views (JPEG, hard and
 * soft decode). It opens the phone's stream port (AppConfig.phoneIp:serverPort, through the adb
 * forward over USB), asks for the capture (REQ_CONFIG with the stream type, 0 JPEG / 1 H.264, and
 * the size wanted, 0 for the phone's own), and reads the phone's answer: a status (0 accepted,
 * negative codes for a refused capture) and the frame size. After REQ_START the phone sends frames,
 * each a length (4 bytes) and its data; a length of -1 is followed by a new size (rotation). Keys
 * and touches go back on the same socket (REQ_KEY, REQ_TOUCH). The framing is that of StreamWriter.
 */
package net.fennora.dualscreen;

import android.view.KeyEvent;
import android.view.MotionEvent;

import callback.ConnectionListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import net.fennora.util.Logger;
import net.fennora.util.StreamWriter;

public class StreamController {
    public static final int REQ_CONFIG = 8192;
    public static final int REQ_START = 8193;
    public static final int REQ_KEY = 8194;
    public static final int REQ_TOUCH = 8195;
    public static final int REQ_STOP = 8196;

    private static final StreamController instance = new StreamController();
    static Logger log = new Logger("StreamController");

    /** 0 until startStream asked the phone for frames, 1 while it sends them. */
    public volatile int status = 0;
    /** 0: stream and frames, as ImageSurfaceView reads them; StreamSurfaceView flushes only in mode 0. */
    public int mode = 0;
    /** 0 over USB (adb forward), 2 over the network. */
    public int connectionType = 0;

    private volatile Socket socket;
    private InputStream in;
    private OutputStream out;
    private String host;
    private int port;
    private int type;
    private int reqWidth, reqHeight;
    private volatile int width, height;
    private float scale = 1.0f, offsetX, offsetY;
    private ConnectionListener connectionListener;
    private StreamCallback streamCallback;
    private byte[] buffer = new byte[0];
    private long frameTime;
    private boolean rotate180;
    private volatile long delay;

    public static StreamController getInstance() {
        return instance;
    }

    /** A stream callback: the link dropped, the capture was refused or the frame size changed. */
    public interface StreamCallback {
        default void onDisconnect() {
        }

        default void onConfigFail(int status) {
        }

        default void onSizeChanged(int width, int height) {
        }

        default void onFrameSizeChanged(int width, int height) {
        }
    }

    /** Starts a new connection's count: no frames asked for yet. */
    public void prepare(int count) {
        status = 0;
        frameTime = 0;
    }

    public void setSurfaceSize(int w, int h) {
        reqWidth = w;
        reqHeight = h;
    }

    public void setStreamMode(boolean stream) {
        type = stream ? 1 : 0;
    }

    public void setStreamType(int streamType) {
        type = streamType == 2 ? 1 : streamType;
    }

    public void setConnectionMode(int mode) {
        connectionType = mode;
    }

    /** ImageSurfaceView's form: opens the stream and asks for the capture; false when it failed. */
    public boolean connect(boolean ios, String host, int port, int localPort, int type, int w, int h,
                           boolean remote, ConnectionListener listener) {
        connectionListener = listener;
        return open(host, port, type, w, h, remote);
    }

    /** StreamSoftSurfaceView's form. */
    public boolean configure(boolean soft, String host, int port, int controlPort, int type, int w, int h,
                             boolean remote, StreamCallback callback) {
        streamCallback = callback;
        return open(host, port, 1, w, h, remote) && startStream();
    }

    /** StreamSurfaceView's form. */
    public boolean config(boolean ios, String host, int port, int dataPort, int type, int w, int h,
                          boolean remote, StreamCallback callback) {
        streamCallback = callback;
        return open(host, port, 1, w, h, remote) && startStream();
    }

    synchronized boolean open(String host, int port, int type, int w, int h, boolean remote) {
        closeSocket();
        this.host = host;
        this.port = port;
        this.type = type;
        if (w > 0 && h > 0) {
            reqWidth = w;
            reqHeight = h;
        }
        connectionType = remote ? 2 : 0;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 3000);
            s.setSoTimeout(5000);
            in = new BufferedInputStream(s.getInputStream());
            out = s.getOutputStream();
            socket = s;
            StreamWriter.writeInt(out, REQ_CONFIG);
            StreamWriter.writeInt(out, type);
            StreamWriter.writeInt(out, reqWidth);
            StreamWriter.writeInt(out, reqHeight);
            int result = StreamWriter.readInt(in);
            if (result < 0) {
                log.info("capture refused: " + result);
                if (connectionListener != null) connectionListener.onConfigFail(result);
                if (streamCallback != null) streamCallback.onConfigFail(result);
                closeSocket();
                return false;
            }
            width = StreamWriter.readInt(in);
            height = StreamWriter.readInt(in);
            status = 0;
            log.info("stream " + host + ":" + port + " type " + type + " " + width + "x" + height);
            return true;
        } catch (IOException e) {
            log.info("stream connect failed: " + e);
            closeSocket();
            return false;
        }
    }

    public boolean startStream() {
        OutputStream o = out;
        if (o == null) {
            return false;
        }
        try {
            synchronized (o) {
                StreamWriter.writeInt(o, REQ_START);
            }
            status = 1;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The next frame's length; a size change announced before it is passed on first. */
    public int readHeader(int timeout) throws IOException {
        InputStream i = in;
        if (i == null) {
            throw new IOException("not connected");
        }
        Socket s = socket;
        if (s != null) s.setSoTimeout(timeout);
        int size = StreamWriter.readInt(i);
        while (size == -1) {
            int w = StreamWriter.readInt(i), h = StreamWriter.readInt(i);
            if (connectionListener != null) connectionListener.onResolutionChanged(w, h);
            if (streamCallback != null) {
                streamCallback.onSizeChanged(w, h);
                streamCallback.onFrameSizeChanged(w, h);
            }
            size = StreamWriter.readInt(i);
        }
        long now = System.currentTimeMillis();
        delay = frameTime == 0 ? 0 : now - frameTime;
        frameTime = now;
        return size;
    }

    /** Reads a frame of size bytes into buf (its position ends at size); the size, or -1 when it does not fit. */
    public int readData(ByteBuffer buf, int size, int timeout) throws IOException {
        if (size > buf.remaining()) {
            StreamWriter.readFully(in, size);
            return -1;
        }
        buf.put(StreamWriter.readFully(in, size));
        return size;
    }

    /** Reads a whole frame into getBuffer(); its size. */
    public int readFrame(int timeout) throws IOException {
        int size = readHeader(timeout);
        if (size > 0) {
            buffer = StreamWriter.readFully(in, size);
        }
        return size;
    }

    public int receive(int timeout) throws IOException {
        return readFrame(timeout);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /** Sends what was written to the phone now. */
    public void flush() throws IOException {
        OutputStream o = out;
        if (o != null) o.flush();
    }

    public boolean isStreaming() {
        return socket != null && status == 1;
    }

    /** Opens the stream again with the same request; true when the phone answers. */
    public boolean isReconnectable() {
        return open(host, port, type, reqWidth, reqHeight, connectionType == 2);
    }

    public boolean tryReconnect() {
        return isReconnectable() && startStream();
    }

    public boolean reconnect() {
        return tryReconnect();
    }

    public void checkConnection() throws IOException {
        if (socket == null) {
            throw new IOException("stream closed");
        }
    }

    public void sendKeyEvent(int keyCode, KeyEvent event) {
        send(REQ_KEY, keyCode, 0, 0);
    }

    public boolean sendKeyEventCompat(int keyCode, KeyEvent event) {
        return send(REQ_KEY, keyCode, 0, 0);
    }

    /** A touch in the phone's coordinates: the view's point less the centring offset, over the scale. */
    public void sendTouchEvent(MotionEvent event) {
        send(REQ_TOUCH, event.getActionMasked(), (int) ((event.getX() - offsetX) / scale), (int) ((event.getY() - offsetY) / scale));
    }

    public boolean sendTouchEventCompat(MotionEvent event) {
        sendTouchEvent(event);
        return true;
    }

    boolean send(int req, int a, int b, int c) {
        OutputStream o = out;
        if (o == null) {
            return false;
        }
        try {
            synchronized (o) {
                StreamWriter.writeInt(o, req);
                StreamWriter.writeInt(o, a);
                if (req == REQ_TOUCH) {
                    StreamWriter.writeInt(o, b);
                    StreamWriter.writeInt(o, c);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setScale(float scale, float offsetX, float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getWidth() {
        return reqWidth > 0 ? reqWidth : width;
    }

    public int getHeight() {
        return reqHeight > 0 ? reqHeight : height;
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    /** HardwareDecodeInnerView's names. */
    public int getDisplayWidth() {
        return getWidth();
    }

    public int getDisplayHeight() {
        return getHeight();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Whether the iPhone's picture comes turned by 180 degrees (kept; nothing in the views turns it). */
    public void setRotate180(boolean rotate) {
        rotate180 = rotate;
    }

    /** Asks the phone for frames (again), as the USB link polls. */
    public void requestData() throws IOException {
        if (!startStream()) throw new IOException("stream closed");
    }

    public byte[] getFrameData() {
        return getBuffer();
    }

    public boolean retryConnect() {
        return tryReconnect();
    }

    public void stopStream() {
        stop();
    }

    public void closeConnection() {
        close();
    }

    public long getDelay() {
        return delay;
    }

    /** Asks the phone to stop sending and closes the stream. */
    public void stop() {
        OutputStream o = out;
        if (o != null) {
            try {
                synchronized (o) {
                    StreamWriter.writeInt(o, REQ_STOP);
                }
            } catch (IOException e) {
            }
        }
        closeSocket();
    }

    public void close() {
        closeSocket();
    }

    public void closeDevice() {
        closeSocket();
    }

    public void disconnect() {
        closeSocket();
    }

    public void resetConnection() {
        closeSocket();
    }

    public void reset() {
        closeSocket();
    }

    public void release() {
        closeSocket();
        buffer = new byte[0];
    }

    public void detach() {
        streamCallback = null;
        connectionListener = null;
    }

    synchronized void closeSocket() {
        Socket s = socket;
        socket = null;
        in = null;
        out = null;
        status = 0;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
            if (connectionListener != null) connectionListener.onDisconnect();
            if (streamCallback != null) streamCallback.onDisconnect();
        }
    }
}
