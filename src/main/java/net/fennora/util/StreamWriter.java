/*
 * Writes the framing of the phone protocol: integers as 4 bytes, big-endian.
 */
package net.fennora.util;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter {
    public static void writeInt(OutputStream os, int value) throws IOException {
        os.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }
}
