/*
 * Runs a shell command on the phone through the phone-side app's control socket (ip:port):
 * request REQ_EXEC with the command and the timeout; the reply is its output. False when the
 * phone does not answer in time.
 */
package net.fennora;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.fennora.util.StreamWriter;

public class RemoteCommand {
    public static final int REQ_EXEC = 4098;

    public static boolean exec(String cmd, StringBuilder out, int timeout, String ip, int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ip, port), timeout);
            s.setSoTimeout(timeout);
            BufferedOutputStream os = new BufferedOutputStream(s.getOutputStream());
            StreamWriter.writeInt(os, REQ_EXEC);
            StreamWriter.writeString(os, cmd);
            StreamWriter.writeInt(os, timeout);
            out.append(StreamWriter.readReply(new BufferedInputStream(s.getInputStream())));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
