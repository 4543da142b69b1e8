/*
 * Client of the local usbmuxd helper: one socket, one request and its reply at a time, in the
 * frame of UsbmuxdMessages.
 */
package net.fennora.dualscreen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UsbmuxdClient {
    private Socket socket;

    public UsbmuxdClient(String host, int port, boolean keepAlive) {
        connect(host, port, keepAlive);
    }

    public boolean connect(String host, int port, boolean keepAlive) {
        close();
        try {
            socket = new Socket();
            socket.setKeepAlive(keepAlive);
            socket.connect(new InetSocketAddress(host, port), 2000);
            socket.setSoTimeout(3000);
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /** Sends code with payload (may be null) and returns the reply, or null when none comes. */
    public Object request(short code, byte[] payload, int tag) {
        if (!isConnected()) {
            return null;
        }
        try {
            byte[] body = payload == null ? new byte[0] : payload;
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(4 + body.length);
            out.writeShort(code);
            out.writeShort(tag);
            out.write(body);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = in.readInt();
            UsbmuxdMessages.Response response = new UsbmuxdMessages.Response();
            response.code = in.readShort();
            response.tag = in.readShort();
            response.payload = new byte[length - 4];
            in.readFully(response.payload);
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
