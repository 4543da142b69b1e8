/*
 * Stand-in for the head unit's usbmuxd helper daemon that net.fennora.jni.UsbConfig talks to on
 * 127.0.0.1: port 10777 takes the text commands "vendorusbmuxdokopen" (auth) and
 * "vendorusbmuxdswitch" and answers "ok" (or "no" to the auth while refuse is set, as a helper that
 * lost its phone link does); port 10778 takes framed requests (4-byte length, 2-byte
 * code, 2-byte tag, payload) and answers the pair-status request 0x5401 with 0x5402 (paired) or
 * 0x5403 (not paired), as set on the stand-in, and "resetusbmuxd" with nothing.
 */
package net.fennora.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class UsbmuxdHelperStandIn implements AutoCloseable {
    public volatile boolean paired = false;
    public volatile boolean refuse = false;
    public volatile int authCount = 0;
    private final ServerSocket text;
    private final ServerSocket framed;

    public UsbmuxdHelperStandIn() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        text = new ServerSocket(10777, 8, local);
        framed = new ServerSocket(10778, 8, local);
        serve(text, true);
        serve(framed, false);
    }

    private void serve(final ServerSocket server, final boolean isText) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    if (isText) answerText(s); else answerFramed(s);
                } catch (IOException ignored) {
                }
            }
        }, "usbmuxd-standin-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private void answerText(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        byte[] buf = new byte[64];
        int n = in.read(buf);
        String cmd = n > 0 ? new String(buf, 0, n) : "";
        if (cmd.equals("vendorusbmuxdokopen") && refuse) {
            s.getOutputStream().write("no".getBytes());
        } else if (cmd.equals("vendorusbmuxdokopen") || cmd.equals("vendorusbmuxdswitch")) {
            if (cmd.endsWith("open")) authCount++;
            s.getOutputStream().write("ok".getBytes());
        } else {
            s.getOutputStream().write("no".getBytes());
        }
    }

    private void answerFramed(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        int length = in.readInt();
        short code = in.readShort();
        short tag = in.readShort();
        in.readFully(new byte[Math.max(0, length - 4)]);
        if (code == 0x5401) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(4);
            out.writeShort(paired ? 0x5402 : 0x5403);
            out.writeShort(tag);
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        text.close();
        framed.close();
    }
}
