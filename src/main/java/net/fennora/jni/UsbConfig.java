/*
 * Talks to local helpers on the loopback address to check on and drive a usbmuxd service.
 * CheckPairStatus opens a UsbmuxdClient on port 10778, sends one request and maps the reply code
 * to a boolean. checkUsbmuxd looks for the process in shell ps output. sendAuth and
 * sendResetUsbmuxd write a fixed command to port 10777 and wait for a two-byte "ok", retrying on
 * failure. sendReset writes a command to port 10778 without waiting for an answer. Every method is
 * static and reports failure as false instead of throwing.
 */
package net.fennora.jni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.fennora.ShellUtils;
import net.fennora.dualscreen.UsbmuxdClient;
import net.fennora.dualscreen.UsbmuxdMessages;
import net.fennora.util.DeviceUtils2;
import net.fennora.util.Logger;

public class UsbConfig {
    private static final String LOG_TAG = "UsbConfig";
    static Logger log = new Logger(LOG_TAG);

    /**
     * Cached client, but every path through CheckPairStatus closes it and sets it back to null
     * before returning, so it never outlives a single call.
     */
    private static UsbmuxdClient usbmuxdSocket = null;

    /**
     * Synchronized so that two threads cannot create, use and close the shared usbmuxdSocket at
     * the same time.
     */
    public static synchronized boolean CheckPairStatus() {
        boolean connected;
        if (usbmuxdSocket == null) {
            usbmuxdSocket = new UsbmuxdClient("127.0.0.1", 10778, false);
        }
        connected = usbmuxdSocket.isConnected();
        if (!connected) {
            // If the client reports it is not connected, connect is tried once more; if that also
            // fails, control falls through to the shared cleanup at the end.
            connected = usbmuxdSocket.connect("127.0.0.1", 10778, false);
        }
        if (connected) {
            // Sends request 0x5401 with no payload and casts the reply to a Response; a null reply
            // means no answer arrived and yields false.
            UsbmuxdMessages.Response pMsg = (UsbmuxdMessages.Response) usbmuxdSocket.request((short) 0x5401, null, 1);
            if (pMsg == null) {
                usbmuxdSocket.close();
                usbmuxdSocket = null;
                return false;
            } else {
                // Only reply code 0x5402 yields true. 0x5403 yields false, and any other code
                // falls through to the cleanup below, which also returns false.
                if (pMsg.code == 0x5402) {
                    usbmuxdSocket.close();
                    usbmuxdSocket = null;
                    return true;
                } else if (pMsg.code == 0x5403) {
                    usbmuxdSocket.close();
                    usbmuxdSocket = null;
                    return false;
                }
            }
        }
        // Reached when the connection failed or the reply code was not recognised; closing here
        // keeps the rule that no client stays open between calls.
        usbmuxdSocket.close();
        usbmuxdSocket = null;
        return false;
    }

    private static final String psUsbmuxd = "ps usbmuxd";

    private static final String psGrepUsbmuxd = "ps | grep usbmuxd";

    public static boolean checkUsbmuxd() {
        boolean result = true;
        // try plain "ps" first, fall back to grepping the full process list
        StringBuilder out = new StringBuilder();
        // Output is appended to out, and a check passes only when that text contains "usbmuxd".
        ShellUtils.execWithOutput(psUsbmuxd, out);
        log.debug("checkUsbmuxd output is: " + out.toString());
        if (out.length() > 0 && out.indexOf("usbmuxd") >= 0) {
            result = true;
        } else {
            // Cleared so that the second command's output is not mixed with the first.
            out.setLength(0);
            ShellUtils.execWithOutput(psGrepUsbmuxd, out);
            if (out.length() > 0 && out.indexOf("usbmuxd") >= 0) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    private static final String authString = "vendorusbmuxdokopen";

    public static boolean sendAuth() {
            boolean sendOk = true;
            // Devices that do not need auth skip the loop entirely and get true back.
            if (DeviceUtils2.needsUsbAuth()) {
                // Up to five attempts, 500 ms apart: trys-- > 0 runs the body for trys values 5,
                // 4, 3, 2 and 1. A reply of "ok" breaks out before the sleep.
                int trys = 5;
                while (trys-- > 0) {

                    Socket socket = null;
                    OutputStream out = null;
                    InputStream in = null;
                    byte[] raw = new byte[2];
                    try {
                        socket = new Socket();
                        // A two-second connect timeout makes a missing helper fail fast instead of
                        // blocking the caller.
                        socket.connect(new InetSocketAddress("127.0.0.1", 10777), 2 * 1000);

                        out = socket.getOutputStream();
                        out.write(authString.getBytes());

                        in = socket.getInputStream();

                        // A single read into a two-byte buffer; the reply must decode to exactly
                        // "ok", so a short read or any other text counts as a failed attempt.
                        in.read(raw);

                        String readString = new String(raw);
                        if (readString.equals("ok")) {
                            sendOk = true;
                            log.debug("unath ok!");
                            break;
                        } else {
                            log.debug("unath failed! read string is : " + readString);
                            sendOk = false;
                        }
                    } catch (Throwable e1) {
                        log.debug(e1.getMessage());
                        // Catching Throwable means any failure, including a timeout, uses up just
                        // one attempt instead of ending the method.
                        sendOk = false;
                    } finally {
                        // Each resource is closed separately and its IOException is swallowed, so
                        // one failing close does not skip the others.
                        if (null != socket) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                            }
                        }
                        if (null != in) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                        if (null != out) {
                            try {
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
            }

            return sendOk;
    }

    /**
     * Returns true as soon as the connection opens and the write does not throw; no reply is read,
     * so true does not confirm the helper acted on it.
     */
    public static boolean sendReset() {
            Socket socket = null;
            OutputStream out = null;
            try {
                socket = new Socket("127.0.0.1", 10778);
                out = socket.getOutputStream();
                // resetUsbmuxd is declared further down, which is allowed because a method body
                // may refer to a static field regardless of where it is declared.
                out.write(resetUsbmuxd.getBytes());
            } catch (Throwable e1) {
                log.debug(e1.getMessage());
                return false;
            } finally {
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }

        return true;
    }

    private static final String switchString = "vendorusbmuxdswitch";
    private static final String resetUsbmuxd = "resetusbmuxd";

    // sends the switch command to the local usbmuxd helper, retrying up to three times
    public static boolean sendResetUsbmuxd() {
        boolean sendOk = false;
        int trys = 3;
        // Same handshake as sendAuth, but it runs unconditionally, with three attempts one second
        // apart; sendOk starts false, so three failures return false.
        while (trys-- > 0) {

            Socket socket = null;
            OutputStream out = null;
            InputStream in = null;
            byte[] raw = new byte[2];
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress("127.0.0.1", 10777), 2 * 1000);

                out = socket.getOutputStream();
                out.write(switchString.getBytes());

                in = socket.getInputStream();

                // Same rule as in sendAuth: only a reply that reads exactly "ok" counts as
                // success.
                in.read(raw);

                String readString = new String(raw);
                if (readString.equals("ok")) {
                    sendOk = true;
                    log.debug("unath ok!");
                    break;
                } else {
                    log.debug("unath failed! read string is : " + readString);
                    sendOk = false;
                }
            } catch (Throwable e1) {
                log.debug(e1.getMessage());
                sendOk = false;
            } finally {
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        return sendOk;
    }
}
