/*
 * The framing of the phone protocol: integers as 4 bytes, big-endian; a string as its UTF-8 length
 * and bytes; a file as its name, its size and its bytes. Each write is flushed, as a request is
 * followed by a read of its reply.
 */
package net.fennora.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamWriter {
    public static void writeInt(OutputStream os, int value) throws IOException {
        os.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
        os.flush();
    }

    public static void writeString(OutputStream os, String value) throws IOException {
        byte[] bytes = value.getBytes("UTF-8");
        writeInt(os, bytes.length);
        os.write(bytes);
        os.flush();
    }

    public static void writeFile(OutputStream os, String name, int size, InputStream in) throws IOException {
        writeString(os, name);
        writeInt(os, size);
        byte[] buf = new byte[4096];
        for (int left = size, n; left > 0 && (n = in.read(buf, 0, Math.min(buf.length, left))) != -1; left -= n) {
            os.write(buf, 0, n);
        }
        os.flush();
    }

    public static int readInt(InputStream is) throws IOException {
        byte[] b = readFully(is, 4);
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static String readString(InputStream is) throws IOException {
        int len = readInt(is);
        if (len < 0) {
            throw new IOException("bad string length " + len);
        }
        return new String(readFully(is, len), "UTF-8");
    }

    /** The reply to a request: a string. */
    public static String readReply(InputStream is) throws IOException {
        return readString(is);
    }

    public static byte[] readFully(InputStream is, int len) throws IOException {
        byte[] b = new byte[len];
        for (int off = 0, n; off < len; off += n) {
            n = is.read(b, off, len - off);
            if (n < 0) {
                throw new EOFException();
            }
        }
        return b;
    }
}
