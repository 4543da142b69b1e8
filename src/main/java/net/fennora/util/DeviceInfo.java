/*
 * Device queries by key: 9 the version code of a package installed on the phone (through adb;
 * without a package, the phone-side server), 32773 this head unit's IMEI. null when not known.
 */
package net.fennora.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.FennoRaApplication;
import net.fennora.ShellUtils;

public class DeviceInfo {
    public static Object query(int key, int arg) {
        return queryWithArg(key, null, arg);
    }

    public static Object queryWithArg(int key, String arg, int flags) {
        if (key == 9) {
            String pkg = arg != null ? arg : "net.fennora.server";
            StringBuilder out = new StringBuilder();
            ShellUtils.execWithOutput(ShellCommands.ADB_SHELL + " dumpsys package " + pkg, out);
            Matcher m = Pattern.compile("versionCode=(\\d+)").matcher(out);
            return m.find() ? Integer.valueOf(m.group(1)) : null;
        }
        return getInfo(key, flags);
    }

    public static Object getInfo(int key, int flags) {
        if (key == 32773) {
            try {
                TelephonyManager tm = (TelephonyManager) FennoRaApplication.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                return tm == null ? null : tm.getDeviceId();
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
