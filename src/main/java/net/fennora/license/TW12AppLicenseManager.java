/*
 * Supplies licensing inputs for this device: an id read from the block device's CID file through a
 * shell command, and a password fetched by reflection from the platform TWUtil class. getUuid runs
 * cat through execShCmd and returns its output. getLicensePwd opens TWUtil, writes a fixed command
 * and hex-encodes the reply. Any failure in the password path yields the literal error_password.
 */
package net.fennora.license;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TW12AppLicenseManager extends AppLicenseManager {
    private String mSerialNo = null;

    public TW12AppLicenseManager(Context context) {
        super(context);
    }


    @Override
    public String getUuid() {
        // Returns null if the command cannot be run.
        String uuid = execShCmd("cat /sys/block/mmcblk0/device/cid");
        Logger.d("TW12AppLicenseManager uuid = " + uuid);
        return uuid;
    }

    @Override
    public String getLicensePwd() {
        String licensePwd = "error_password";
        try {
            // The class is loaded by name, so where it is absent ClassNotFoundException lands in
            // the catch and error_password is returned.
            Class<?> cls = Class.forName("android.tw.john.TWUtil");
            Constructor[] constructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            // Only the first constructor is used, and newInstance passes no arguments; if that
            // constructor takes parameters the call throws and the catch returns error_password.
            for (Constructor c : constructors) {
                if (c.isAccessible()) {
                    Object object = c.newInstance();
                    Method TWUtilOpen = cls.getDeclaredMethod("open", short[].class);
                    final short[] keyIsNotTwLicense = {0, 0};
                    // open must return 0 before write is tried; any other value leaves
                    // error_password.
                    int ret = (Integer) TWUtilOpen.invoke(object, new Object[]{keyIsNotTwLicense});
                    if (ret == 0) {
                        Method write = cls.getDeclaredMethod("write", new Class<?>[]{int.class});
                        ret = (Integer) write.invoke(object, new Object[]{0xfff1});
                        // The int reply becomes unpadded lowercase hex, e.g. 255 gives ff and -1
                        // gives ffffffff.
                        licensePwd = String.valueOf(Integer.toHexString(ret));
                        Logger.e("TW12AppLicenseManager licensePwd obtained");
                        // close runs only after a successful open.
                        Method close = cls.getDeclaredMethod("close");
                        close.invoke(object);
                    } else {
                        Logger.d("tw.open return != 0");
                        licensePwd = "error_password";
                    }

                    // The loop stops after the first accessible constructor whether or not open
                    // succeeded.
                    break;
                }
            }
        } catch (Exception e) {
            Logger.d("TWUtil err" + e.getMessage());
            e.printStackTrace();
            licensePwd = "error_password";
        }
        return licensePwd;
    }


    /**
     * Runs cmd without a shell, so pipes or redirection are not interpreted; reads all of stdout,
     * ignores stderr, and returns the text, or null on IOException.
     */
    private String execShCmd(String cmd) {
        String result = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(cmd);
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer content = new StringBuffer();
            int len = -1;
            char[] buf = new char[1024];
            while ((len = reader.read(buf)) != -1) {// line breaks are kept here and stripped below
                content.append(buf, 0, len);
            }
            reader.close();
            result = content.toString();
            // Line breaks are stripped only when none of the listed error phrases appear;
            // otherwise the raw text, breaks included, is returned.
            if (result != null && (result.indexOf("No such file or directory") < 0)
                    && (result.toUpperCase().indexOf("OPEN FILE FAILED") < 0)
                    && (result.toUpperCase().indexOf("NOT FOUND") < 0)) {
                result = result.replaceAll("\\r|\\n", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
