/*
 * Messages of the local usbmuxd helper (127.0.0.1:10778): a frame is a 4-byte big-endian length
 * of what follows, a 2-byte code, a 2-byte tag and the payload.
 */
package net.fennora.dualscreen;

public class UsbmuxdMessages {
    public static class Response {
        public short code;
        public short tag;
        public byte[] payload;
    }
}
