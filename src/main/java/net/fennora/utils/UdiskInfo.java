/*
 * Mount path of the USB stick the head unit reports, or null while none is mounted.
 */
package net.fennora.utils;

public class UdiskInfo {
    public static String mountPath = null;
}
