/*
 * Runs a diagnostic pass on the device, shows its transcript in a scrolling log, and lets the user
 * save that log or copy cached log files to a USB drive. Worker threads never touch views.
 * TestThread or ResultThread, picked from the launching intent's "RuntimeTest" extra, posts
 * Message objects to MessageHandler, where what codes 1, 3, 4, 5 and 6 mean append text, add a
 * blank line after a failure, finished, copy succeeded and copy failed. The static check methods
 * run shell commands and, when they confirm a device identity, write ShellCommands.customerId and
 * set AppConfig.identified. The handler is created in onCreate before either thread starts,
 * because every path into the view goes through it.
 */
package net.fennora;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.vellavex.TWHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.fennora.license.DeviceIdUtil;
import net.fennora.util.DeviceUtils2;
import net.fennora.utils.DirectoryUtils;
import net.fennora.util.Logger;
import net.fennora.utils.ServerAddress;
import net.fennora.util.ShellCommands;
import net.fennora.utils.UdiskInfo;

public class RuntimeTestActivity extends Activity {
    /**
     * Static so that both the static check methods and the copy classes can log through the same
     * logger.
     */
    static Logger log = new Logger(RuntimeTestActivity.class.getSimpleName());

    /**
     * The system-app check loop indexes these four entries in order. When ConfigSink.deviceType is
     * 12, only index 0 is checked.
     */
    private static String[] requiredLibs = new String[] { "libcshell.so",
            "", "libmDNSEmbedded.so", "libmediaserver.so" };

    /**
     * Compiled once with CASE_INSENSITIVE and shared by matchesMask. Only its first match in the
     * command output is compared against a mask.
     */
    private static Pattern ignoreCasePattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);

    private ScrollView logScroll;
    private TextView logView;
    private Button copyButton;

    private Handler handler;

    /**
     * One reusable toast: showToast swaps its text instead of queuing a fresh toast for every
     * call.
     */
    private Toast toast = null;

    /**
     * Set when the export button is tapped. Cleared on every early return, on a permission denial,
     * in CopyLogsTask's result and at the end of CopyThread. While it is set, further taps on the
     * export button are ignored.
     */
    private boolean copyInProgress = false;

    /**
     * Full check sequence run off the main thread. Each failed check logs a header, a cause and
     * often a suggested command, then calls reportFailure. errorCount is printed before it is
     * incremented, so the first header shows 1, the second 2, and so on.
     */
    public class TestThread extends Thread {
        private final String testDir = "";
        /**
         * Substring searched for in shell output to tell a permission error apart from other
         * failures.
         */
        private final String deniedText = "Permission denied";


        /**
         * Loops until read returns -1 and writes only count bytes of each chunk, so a short last
         * read (say 300 of 1024 bytes) writes no leftover buffer bytes. The caller opens and
         * closes both streams.
         */
        private void copyStream(InputStream from, OutputStream to) throws IOException {
            final byte[] buf = new byte[1024];

            for (;;) {
                final int count = from.read(buf);
                if (count == -1) {
                    break;
                }
                to.write(buf, 0, count);
            }
        }

        /**
         * Runs a command built from the package name. Returns true when the trimmed output
         * contains "system" anywhere; empty output gives false.
         */
        private boolean isSystemApp() {
            String result;
            String cmd = "" + getPackageName();
            result = runShell(cmd);
            if (result.contains("system")) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Extracts an asset to binDir/targetName, or to binDir/assetName when targetName is null
         * or empty, and makes it executable. For example ("busybox", dir, "busybox") targets dir +
         * "/busybox". Returns false if an old copy survives removal, the directory cannot be
         * created, or copying throws. Otherwise it returns the result of chmod.
         */
        private boolean installBinary(String assetName, String binDir, String targetName) {
            boolean ok = false;
            String targetPath;

            if (targetName != null && targetName.length() > 0) {
                targetPath = binDir + File.separator + targetName;
            } else {

                targetPath = binDir + File.separator + assetName;
            }

            File test = new File(targetPath);
            File location = new File(binDir);

            if (test.exists()) {
                // remove the old binary before extracting it again
                String cmd = ShellCommands.removeCmd + " " + targetPath;
                ShellUtils.execNoOutput(cmd);
                // A new File object is used to check existence again after the shell removal. If
                // the file is still there, the method gives up instead of writing over it.
                test = new File(targetPath);
                if (test.exists()) {
                    return ok;
                }
            }

            // The directory is created only when it is missing. A failed mkdir means the binary is
            // not copied at all.
            if (!location.exists()) {
                //if mkdir failed , we do not copy this binary
                String cmd = ShellCommands.mkdirCmd + " " + binDir;
                boolean mkDirResult = ShellUtils.execNoOutput(cmd);
                if (!mkDirResult) {
                    return false;
                }
            }

            // Any IOException from opening the asset, writing or closing returns false, and chmod
            // is then not attempted.
            try {
                InputStream is = getAssets().open(assetName);
                OutputStream os = new FileOutputStream(targetPath);

                copyStream(is, os);

                is.close();

                os.flush();
                os.close();
            } catch (IOException e) {
                return ok;
            }
            // Mode 755 gives the owner read, write and execute and everyone else read and execute,
            // so the extracted file can be run.
            ok = ShellUtils.execNoOutput("chmod 755 " + targetPath);
            return ok;
        }

        /**
         * Used only inside suggested fix commands printed to the log: /sbin/ on API 19 and above,
         * /system/xbin/ below. The leading space separates it from the word before it, e.g. "chown
         * root:root" + " /sbin/" + binary name.
         */
        private String binDir() {
            return (android.os.Build.VERSION.SDK_INT >= 19) ? " /sbin/" : " /system/xbin/";
        }

        /**
         * Posts a what=3 message (a blank line in the log) and records the failure. hasErrors
         * later decides whether the save button appears, and errorCount feeds the next FAILED
         * header. Both fields are written on this worker thread and read on the main thread.
         */
        private void reportFailure() {
            Message message = handler.obtainMessage();
            message.what = 3;
            hasErrors = true;
            errorCount++;
            handler.sendMessage(message);
        }

        @Override
        public void run() {
            super.run();
            String result;

            String mainBinary = ShellCommands.mainBinary;

            // getDir creates the private directory if it is absent and returns it, so the path is
            // usable at once.
            String binDir = getDir("test", MODE_PRIVATE).getAbsolutePath();


            // A failed extraction is logged and counted, but the remaining checks still run.
            if (!installBinary("busybox", binDir, "busybox")) {
                appendLog("********** Testing FAILED! " + errorCount + " **********");
                appendLog("Cause:    Unable to extract busybox to /data/local/tmp!");
                reportFailure();
            }

            // From here the local binDir holds the extracted file's path. The fix commands below
            // call the binDir() method, not this local.
            binDir = binDir + "/busybox";

            // The version output is examined twice: first for a missing or denied binary, then for
            // the exact version and root. Output containing "not found" also lacks "1.0.31", so a
            // missing binary is counted as two failures.
            String cmd = mainBinary + " version";
            result = runShell(cmd);
            if (result.contains("not found")) {
                appendLog("# " + cmd);
                appendLog(result);
                appendLog("********** Testing FAILED! " + errorCount + " **********");
                appendLog("Cause:    " + mainBinary + " is not found!");
                reportFailure();
            } else if (result.contains(deniedText)) {
                appendLog("# " + cmd);
                appendLog(result);
                appendLog("********** Testing FAILED! " + errorCount + " **********");
                appendLog("Cause:    " + mainBinary + " is not permission!");
                reportFailure();
            }

            // Success needs both "1.0.31" and "root" in the output. A version mismatch is reported
            // before root is checked, so a wrong version hides a missing root.
            if (!result.contains("1.0.31")) {
                appendLog("# " + cmd);
                appendLog(result);
                appendLog("********** Testing FAILED! " + errorCount + " **********");
                if (result.contains(deniedText)) {
                    appendLog("Cause:    " + mainBinary + " access permission incorrect!");
                } else if (result.contains("not found")) {
                    appendLog("Cause:    " + mainBinary + " not exist!");
                    appendLog("Fix cmd:  cp " + mainBinary + " " + binDir() + mainBinary);
                } else {
                    appendLog("Cause:    " + mainBinary + " version not correct! Correct version is 1.0.31.");
                }
                // Both fix commands are printed on every branch of the version failure, whatever
                // the cause.
                appendLog("Fix cmd:  chmod 6755 " + binDir() + mainBinary);
                appendLog("Fix cmd:  chown root:root " + binDir() + mainBinary);
                reportFailure();
            } else if (!result.contains("root")) {
                appendLog("# " + cmd);
                appendLog(result);
                appendLog("********** Testing FAILED! " + errorCount + " **********");
                appendLog("Cause:    " + mainBinary + " is not running as root!");
                appendLog("Fix cmd:  chmod 6755 " + binDir() + mainBinary);
                appendLog("Fix cmd:  chown root:root " + binDir() + mainBinary);
                reportFailure();
            } else {
                appendLog("# " + cmd);
                appendLog(result);
            }

            // The library checks run only when isSystemApp reports true.
            if (isSystemApp()) {
                int libCount = requiredLibs.length;
                if (ConfigSink.deviceType == 12) {
                    libCount = 1;
                }
                for (int i = 0; i < libCount; i++) {
                    {
                        // Each output falls into one of three cases: a missing file is a failure
                        // with a copy command, output that matchesMask accepts passes with nothing
                        // logged, and anything else is treated as a permission problem with a
                        // chmod command.
                        cmd = "" + requiredLibs[i];
                        result = runShell(cmd);
                        if (result.contains("No such file or directory")) {
                            appendLog("# " + cmd);
                            appendLog(result);
                            appendLog("********** Testing FAILED! " + errorCount + " **********");
                            appendLog("Cause:    " + requiredLibs[i] + " not exist!");
                            appendLog("Fix cmd:  cp " + requiredLibs[i] + " /system/lib/" + requiredLibs[i]);
                            reportFailure();
                        } else if (matchesMask(result, "")) {
                            continue;
                        } else {
                            appendLog("# " + cmd);
                            appendLog(result);
                            appendLog("********** Testing FAILED! " + errorCount + " **********");
                            appendLog("Cause:    " + requiredLibs[i] + " access permission incorrect!");
                            appendLog("Fix cmd:  chmod 644 /system/lib/" + requiredLibs[i]);
                            reportFailure();
                        }
                    }
                }
            }
            // Lists the license directory under ShellCommands.baseDir. Each line of the listing is
            // taken as a file name.
            cmd = "" + ShellCommands.baseDir + "/" + ShellCommands.licenseDirName + "/";
            boolean isLog = false;
            result = runShell(cmd);
            // Empty output means the directory has nothing to report, and the block is skipped.
            if (result.length() == 0) {
            } else {
                try {
                    String[] files = result.split("\n");
                    for (String file : files) {
                        // Only names containing '-' are treated as records. If the decrypted
                        // content is "a:b:c" and the file is "x-y-z", the log gets "c-y": the last
                        // colon field, a dash, then the part after the first dash of the name.
                        if (file.indexOf("-") != -1) {
                            String logText = ShellCommands.baseDir + "/" + ShellCommands.licenseDirName + "/";
                            String content = DeviceIdUtil.readFile(logText + file);
                            String log = DeviceIdUtil.decrypt(content, false);
                            isLog = true;
                            if (log != null) {
                                String[] msgs = log.split(":");
                                // The length check matters because content made only of colons
                                // splits into an empty array.
                                if (msgs.length > 0) {
                                    appendLog(msgs[msgs.length - 1]
                                            + "-" + file.split("-")[1]);
                                }
                            } else {
                                appendLog(file);
                            }
                        }
                    }
                    // Finding any record counts as one failure in total, not one per file.
                    if (isLog) {
                        reportFailure();
                    }
                } catch (Exception e) {
                }
            }
            // errorCount starts at 1, so errorCount - 1 equals the number of reportFailure calls,
            // e.g. 3 after three failures.
            if (!hasErrors) {
                appendLog("********** Testing OK! No problem found! **********");
            } else {
                appendLog("There are " + (errorCount - 1) + " places error. Please check log carefully for details. Thanks!");
            }

            // Asks the main binary for attached devices and strips the header line. If "device"
            // still appears, the process list, a resolved command, netstat and the target package
            // path are queried on that device and appended.
            String shellCmd = mainBinary + " devices";
            result = runShell(shellCmd);

            if (result != null) {
                result = result.replace("List of devices attached", "");
                appendLog(result);
                if (result.indexOf("device") != -1) {
                    String ps = mainBinary + " shell ps easy";
                    String psResult = runShell(ps);
                    appendLog(psResult);
                    String version = mainBinary + " shell " + ServerAddress.resolve("");
                    String versionResult = runShell(version);
                    appendLog(versionResult);
                    String netstat = mainBinary + " shell netstat ";
                    String netstatResult = runShell(netstat);
                    appendLog(netstatResult);
                    String easy = mainBinary + " shell pm path  " + ShellCommands.targetPackage;
                    String easyResult = runShell(easy);
                    appendLog(easyResult);
                }
            }

            // These calls run after the pass/fail summary. A check that returns an empty string
            // still adds a newline. Several of them may set customerId, so whichever succeeds last
            // (checkBuildId is last) decides the value appended at the end.
            appendLog(checkPlatformVerify());
            appendLog(checkManufacturer());
            appendLog(checkLicense());
            appendLog(checkTwHelper());
            appendLog(checkBuildId());

            appendLog(getKernelInfo());
            appendLog(getBuildInfo());
            appendLog(getMacInfo());
            appendLog(getImeiInfo());
            appendLog(getSerialInfo());
            appendLog(getBoardInfo());
            appendLog(getChipInfo());
            appendLog(getDisplayInfo());
            appendLog(getCpuInfo());
            appendLog(getStorageInfo());
            // Appended after every identity check, so it shows the customerId left by the last
            // check that set it.
            appendLog(ShellCommands.customerId);

            // Handler messages are processed in the order they were sent, so this finish message
            // is handled after every appended line is already in the view.
            notifyFinished();

        }

    }

    /**
     * Short alternative run used when the intent's RuntimeTest extra is 1. It appends the output
     * of two shell commands and signals the finish. hasErrors stays false, so the save button
     * stays hidden.
     */
    public class ResultThread extends Thread {

        @Override
        public void run() {
            super.run();
            String result;

            result = "" + runShell("");
            appendLog(result);

            result = runShell("");
            appendLog(result);

            notifyFinished();

        }

    }

    /**
     * The only way worker threads add text. A what=1 message carries the text plus a newline, and
     * the handler appends it and scrolls to the bottom on the main thread.
     */
    private void appendLog(String text) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = text + "\n";
        handler.sendMessage(message);
    }

    public static String getBuildInfo() {
        return "";
    }

    /**
     * Compares one mask character with one actual character. Equal characters match, and a mask
     * '-' accepts anything. An actual '-' fails against any other mask character, and a mask 'x'
     * also accepts 's'. Examples: ('x','s') is true, ('r','-') is false, ('-','w') is true.
     */
    private static boolean charsMatch(char mask, char actual) {
        if (mask == actual) {
            return true;
        } else if (mask == '-') {
            return true;
        } else if (actual == '-') {
            return false;
        } else return mask == 'x' && actual == 's';
    }

    /**
     * Takes the first match of ignoreCasePattern in text and compares it with mask one position at
     * a time using charsMatch. Returns true only if the lengths are equal and every position
     * passes. A null argument, no match, or any length difference gives false. The per-character
     * comparison is case sensitive even though the search is not.
     */
    public static boolean matchesMask(String text, String mask) {
        if (mask != null && text != null) {
            Matcher m = ignoreCasePattern.matcher(text);
            if (m.find()) {
                String maskedStr = m.group(0);
                if (maskedStr.length() == mask.length()) {
                    for (int i = 0; i < maskedStr.length(); i++) {
                        char tc = mask.charAt(i);
                        char rc = maskedStr.charAt(i);
                        if (!charsMatch(tc, rc)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads License.ini with cat. If more than four characters come back, the first four of the
     * trimmed text become customerId (e.g. "ABCD-1234" gives "ABCD") and identification is marked.
     * Always returns an empty string.
     */
    public static String checkLicense() {
        StringBuilder sb = new StringBuilder();
        String sdCardPath = "/sdcard/EasyConnected/";
        String licensePath = sdCardPath + "License.ini";
        ShellUtils.execWithOutput("cat " + licensePath, sb);
        if (sb != null && sb.length() > 4) {
            String newLicense = sb.toString().trim();
            String oldKey = newLicense.substring(0, 4);
            ShellCommands.customerId = oldKey;
            AppConfig.identified = true;
        }
        return "";
    }

    /**
     * Collects the command's output into a StringBuilder and trims it. The result is never null
     * and is empty when the command printed nothing.
     */
    private String runShell(String string) {
        StringBuilder sb = new StringBuilder();
        ShellUtils.execWithOutput(string, sb);
        String text = sb.toString();
        return text.trim();
    }


    public static String getModelInfo() {
        return "";
    }

    /**
     * Identification needs two things: the manufacturer property, after the replaceAll step and
     * uppercasing, equals one fixed name, and the customer property is non-empty. Then customerId
     * takes the customer value and an empty string is returned. Otherwise the raw manufacturer
     * output and the customer value are returned for the log.
     */
    public static String checkManufacturer() {
        if (!DeviceUtils2.supportsManufacturerCheck()) {
            return "";
        }
        StringBuilder mfb = new StringBuilder();
        StringBuilder custb = new StringBuilder();

        String manuStr = "";
        String customerStr = "";
        String manuResult;

        ShellUtils.execWithOutput("getprop ro.product.manufacturer9", mfb);
        manuResult = "";
        if (mfb != null) {
            String props = mfb.toString().trim();
            manuResult = props.replaceAll("", "");
            manuResult = manuResult.toUpperCase();
            if (manuResult.equals("HENGCHANGTONG")) {
                // Keeps the trimmed original text. Below it serves only as a non-empty flag.
                manuStr = mfb.toString().trim();
            }
        }

        ShellUtils.execWithOutput("getprop ro.product.customer", custb);
        manuResult = "";
        if (custb != null) {
            String props = custb.toString().trim();
            manuResult = props.replaceAll("", "");
            customerStr = manuResult;
        }

        if (!manuStr.equals("") && !customerStr.equals("")) {
            ShellCommands.customerId = customerStr;
            AppConfig.identified = true;
            return "";
        } else {
            return ("" + mfb + ", customer:" + customerStr);
        }
    }

    /**
     * Loads a vendor class by reflection and invokes its no-argument method with the Class object
     * as receiver, which Java ignores for static methods. The returned bytes are RSA-decrypted
     * with a public key from an X.509 spec. If the plaintext equals a fixed marker, ignoring case,
     * it becomes customerId. Reflection failures return a message naming the exception; crypto
     * failures and success return an empty string.
     */
    public static String checkPlatformVerify() {
        if (!DeviceUtils2.supportsPlatformVerify()) {
            return "";
        }
        byte[] encryptData = null;
        try {
            Class cls = Class.forName("com.nwd.app.NwdPlatformVerify");
            Method method = cls.getMethod("getNwdVerifyIdentify");
            encryptData = (byte[]) method.invoke(cls);
            if (encryptData == null) {
                return "NV identify encryptData=null";
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return "NV identify ClassNotFoundException";
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return "NV identify NoSuchMethodException";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return "NV identify IllegalAccessException";
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return "NV identify InvocationTargetException";
        }
        String decryptData = "";
        try {
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode("".getBytes(), Base64.DEFAULT));
            KeyFactory keyFactory;
            keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
            Cipher ciphers = Cipher.getInstance("RSA");
            ciphers.init(Cipher.DECRYPT_MODE, publicKey);
            // new String uses the platform default charset to turn the decrypted bytes into text
            // for the comparison.
            decryptData = new String(ciphers.doFinal(encryptData));
            if (decryptData != null && "NWD_IDENTIFY".equalsIgnoreCase(decryptData)) {
                ShellCommands.customerId = decryptData;
                AppConfig.identified = true;
            }
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return "";
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return "";
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * tw_check fills a three-int array. A non-zero return is logged and returned as text. A zero
     * return with code[0] non-zero sets customerId to that number, e.g. {42, 0, 0} gives "42".
     * Every other case returns an empty string.
     */
    public static String checkTwHelper() {
        if (!DeviceUtils2.supportsTwCheck()) {
            return "";
        }
        if (DeviceUtils2.supportsTwCheck()) {
            int code[] = {0, 0, 0};
            int result = TWHelper.tw_check(code);
            String rs = "";
            if (result != 0) {
                log.error("TWHelper.tw_check :" + result);
                rs += result;
                return rs;
            } else if (code[0] != 0) {
                log.info("" + code[0]);
                ShellCommands.customerId = "" + code[0];
                AppConfig.identified = true;
                return "";
            }
        }
        return "";
    }

    /**
     * Works the same way as checkManufacturer but on build properties. idStr is set only when the
     * processed id property equals its literal, ignoring case. Identification also needs a
     * non-empty manufacturer property, which then becomes customerId.
     */
    public static String checkBuildId() {
        if (!DeviceUtils2.supportsBuildIdCheck()) {
            return "";
        }
        StringBuilder idB = new StringBuilder();
        StringBuilder customerB = new StringBuilder();

        String idStr = "";
        String propResult;

        ShellUtils.execWithOutput("getprop ro.build.fytid", idB);
        propResult = "";
        if (idB != null) {
            String props = idB.toString().trim();
            propResult = props.replaceAll("", "");
            propResult = propResult.toUpperCase();
            if (propResult.equalsIgnoreCase("".toUpperCase())) {
                idStr = idB.toString().trim();
            }
        }

        propResult = "";
        ShellUtils.execWithOutput("getprop ro.build.fytmanufacturer", customerB);
        if (customerB != null) {
            String props = customerB.toString().trim();
            propResult = props.replaceAll("", "");
        }
        if (!idStr.equals("") && !propResult.equals("")) {
            ShellCommands.customerId = propResult;
            AppConfig.identified = true;
            return "";
        } else {
            // idB is not trimmed here, so a trailing newline from getprop can appear inside this
            // log text.
            return ("" + idB + ", customer:" + propResult);
        }
    }

    /**
     * Like the other get...Info methods in this class, this returns an empty string, so appending
     * it adds only a newline.
     */
    public static String getKernelInfo() {
        return "";
    }

    public static String getSerialInfo() {
        return "";
    }

    public static String getImeiInfo() {
        return "";
    }

    public static String getCpuInfo() {
        return "";
    }

    public static String getChipInfo() {
        return "";
    }

    public static String getStorageInfo() {
        return "";
    }

    public static String getDisplayInfo() {
        return "";
    }

    public static String getBoardInfo() {
        return "";
    }

    public static String getFirmwareInfo() {
        return "";
    }

    public static String getNetworkInfo() {
        return "";
    }

    public static String getRomInfo() {
        return "";
    }

    public static String getMacInfo() {
        return "";
    }

    /**
     * Runs every identity check only for its effect on customerId and AppConfig.identified; all
     * returned text is discarded. checkTwHelper runs before checkManufacturer here, unlike the
     * test thread. checkBuildId is still last, so it wins whenever it succeeds.
     */
    public static void runAllChecks() {
        checkPlatformVerify();
        checkTwHelper();
        checkManufacturer();
        checkLicense();
        checkBuildId();

        getKernelInfo();
        getSerialInfo();
        getBuildInfo();
        getMacInfo();
        getImeiInfo();
        getBoardInfo();
        getChipInfo();
        getFirmwareInfo();
        getDisplayInfo();
        getNetworkInfo();
        getCpuInfo();
        getRomInfo();
        getStorageInfo();
        getModelInfo();
    }

    /**
     * Formats the current time. Both copy paths use the result as the name of the destination
     * folder on the USB drive.
     */
    public static synchronized String currentTimestamp() {
        return new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Set by reportFailure on the test thread and read by the handler when the finished message
     * arrives. Reset in onCreate.
     */
    private boolean hasErrors = false;
    /**
     * Starts at 1, so it always reads one more than the number of failures recorded.
     */
    private int errorCount = 1;

    /**
     * The what=4 message makes the handler scroll to the end. If any failure was recorded and
     * external storage is mounted, it also reveals the save button.
     */
    private void notifyFinished() {
        Message message = handler.obtainMessage();
        message.what = 4;
        handler.sendMessage(message);
    }

    /**
     * Called from click handlers, the handler and onPostExecute, all of which run on the main
     * thread. The toast is created on first use with this activity as its context.
     */
    private void showToast(String tip) {
        if (toast == null) {
            toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
        } else {
            toast.setText(tip);
        }
        toast.show();
    }

    // copies the log files to the first USB mass storage device
    private class CopyLogsTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Built in the constructor, so the task must be created on the main thread. Shown in
         * onPreExecute and dismissed in showResult.
         */
        private ProgressDialog progressDialog = null;
        /**
         * Set in copyLogFiles before any copy starts. copyFile needs it to open buffered output
         * streams.
         */
        private com.github.mjdev.libaums.fs.FileSystem fileSystem;

        public CopyLogsTask() {
            progressDialog = new ProgressDialog(RuntimeTestActivity.this);
            progressDialog.setMessage("Copying log files...");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
        }

        // the result reflects the last copied entry
        private boolean copyDirectory(File directory, com.github.mjdev.libaums.fs.UsbFile outDirectory) {
            // An empty directory yields true. An IOException from creating a subdirectory on the
            // drive returns false at once and stops the whole walk.
            boolean succeed = true;
            try {
                for (File fileEntry : directory.listFiles()) {
                    if (fileEntry.isDirectory()) {
                        // The local tree is mirrored: each subdirectory is created on the drive
                        // first and then filled by recursion.
                        succeed = copyDirectory(fileEntry, outDirectory.createDirectory(fileEntry.getName()));
                    } else {
                        succeed = copyFile(fileEntry, outDirectory);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return succeed;
        }

        private boolean copyFile(File inputFile, com.github.mjdev.libaums.fs.UsbFile outDirectory) {
            boolean succeed = false;
            try {
                com.github.mjdev.libaums.fs.UsbFile outputFile = outDirectory.createFile(inputFile.getName());
                // The file on the drive is sized to the source length before any bytes are
                // written.
                outputFile.setLength(inputFile.length());

                InputStream inputStream = new FileInputStream(inputFile);
                OutputStream outputStream = com.github.mjdev.libaums.fs.UsbFileStreamFactory.createBufferedOutputStream(outputFile, fileSystem);

                byte[] buff = new byte[1024];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                }

                // Closing the buffered stream pushes its remaining bytes to the drive, so success
                // is set only after the close.
                outputStream.close();
                inputStream.close();

                succeed = true;
            } catch (IOException e) {
                log.error("error copying! " + e);
            }
            return succeed;
        }

        /**
         * Initializes the device chosen in exportToUsb and uses the file system of its first
         * partition. It logs the space figures, creates a folder named by timestamp at the root,
         * and copies the cache directory into it. Runs on the AsyncTask background thread. No
         * partitions or an IOException gives false.
         */
        protected Boolean copyLogFiles(String... params) {
            boolean result = false;
            long startTime = System.currentTimeMillis();
            log.info("Copy log file start, start time = " + startTime);
            try {
                massStorage.init();
                // A drive with no recognized partition is reported as a failed copy.
                if (massStorage.getPartitions().size() == 0) {
                    return false;
                }
                fileSystem = ((com.github.mjdev.libaums.partition.Partition) massStorage.getPartitions().get(0)).getFileSystem();
                log.info("Capacity: " + fileSystem.getCapacity());
                log.info("Occupied Space: " + fileSystem.getOccupiedSpace());
                log.info("Free Space: " + fileSystem.getFreeSpace());
                log.info("Chunk size: " + fileSystem.getChunkSize());

                com.github.mjdev.libaums.fs.UsbFile targetDir = fileSystem.getRootDirectory().createDirectory("" + currentTimestamp());
                result = copyDirectory(getCacheDirectory(), targetDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            log.info("Copy log file end, end time = " + startTime);
            // Elapsed time in milliseconds for the whole init-and-copy step.
            log.info("copy time: " + (System.currentTimeMillis() - startTime));
            return result;
        }

        /**
         * Runs on the main thread through onPostExecute. Clears copyInProgress so the export
         * button works again, then toasts the outcome.
         */
        protected void showResult(Boolean result) {
            progressDialog.dismiss();
            copyInProgress = false;
            if (result) {
                log.info("Copy log file ok");
                showToast("Copy log files complete!");
            } else {
                log.info("Copy log file fail");
                showToast("!Something wrong during copying files...");
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return copyLogFiles(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    // copying log files to UsbDrive
    public class CopyThread extends Thread {
        /**
         * Absolute path of the cache directory and the destination folder on the mounted drive,
         * both set by copyToUdisk.
         */
        private String sourcePath;
        private String destPath;

        /**
         * Used only below API 23, where the drive is reached through its mount path instead of
         * libaums.
         */
        public CopyThread(String sourcePath, String destPath) {
            this.sourcePath = sourcePath;
            this.destPath = destPath;
        }

        @Override
        public void run() {
            super.run();
            boolean copyResult = false;
            // The message is obtained before the copy starts. copyInProgress is cleared on this
            // worker thread, then what 6 (failure) or 5 (success) is posted for the handler to
            // show a toast.
            Message message = handler.obtainMessage();
            copyResult = DirectoryUtils.copyFiles(sourcePath, destPath);
            copyInProgress = false;
            if (copyResult == false) {
                //fail
                message.what = 6;
                handler.sendMessage(message);
            } else {
                message.what = 5;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * Set by exportToUsb to the first device found. Initialized later, inside CopyLogsTask.
     */
    private com.github.mjdev.libaums.UsbMassStorageDevice massStorage = null;
    /**
     * Action of the PendingIntent sent with the permission request, and also the receiver's
     * filter, so the two must match.
     */
    private final static String USB_PERMISSION = "net.fennora.USB_PERMISSION";

    // receives the result of the USB permission request
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        // Starts CopyLogsTask only when permission was granted and the device extra is present.
        // Otherwise it clears copyInProgress so the user can try again.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (USB_PERMISSION.equals(action)) {
                log.info("request usb permission onReceive");
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                    log.info("request usb permission success");
                    (new CopyLogsTask()).execute();
                } else {
                    copyInProgress = false;
                }
            }
        }
    };

    /**
     * Export path for API 23 and above. It stops with a toast when the cache is empty, device
     * enumeration throws, or no drive is found. If the launching intent carried a USB device that
     * already has permission, the copy starts at once. Otherwise permission is requested for the
     * chosen drive, and usbPermissionReceiver continues.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void exportToUsb() {
        log.info("");
        File cacheDir = getCacheDirectory();
        // A cache directory with no entries means there is nothing to export.
        if (cacheDir == null || cacheDir.listFiles().length == 0) {
            log.info("No log files!");
            showToast("No log files!");
            copyInProgress = false;
            return;
        }
        com.github.mjdev.libaums.UsbMassStorageDevice[] massStorageDevices;
        try {
            massStorageDevices = com.github.mjdev.libaums.UsbMassStorageDevice.getMassStorageDevices(RuntimeTestActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("getMassStorageDevices exception!!!");
            copyInProgress = false;
            return;
        }
        if (massStorageDevices == null || massStorageDevices.length == 0) {
            log.info("No usb mass storage devices");
            showToast("Please insert your usb drive!");
            copyInProgress = false;
            return;
        }
        // When several drives are attached, only the first one is used.
        massStorage = massStorageDevices[0];
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        UsbDevice usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (usbManager == null) {
            log.info("usbManager is null!!!");
            showToast("UsbManager is null, this devices not support the operation.");
            copyInProgress = false;
        } else if (usbDevice != null && usbManager.hasPermission(usbDevice)) {
            log.info("Usb permission is already granted");
            (new CopyLogsTask()).execute();
        } else {
            log.info("request usb permission");
            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(RuntimeTestActivity.this, 0, new Intent(USB_PERMISSION), 0);
            usbManager.requestPermission(massStorage.getUsbDevice(), usbPermissionIntent);
        }
    }

    /**
     * Prefers the external cache directory when external storage is mounted and falls back to the
     * internal cache otherwise. The directory is created if missing. Returns null only if both
     * getters return null.
     */
    private File getCacheDirectory() {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = FennoRaApplication.getInstance().getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = FennoRaApplication.getInstance().getCacheDir();
        }
        if (appCacheDir != null) {
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        return appCacheDir;
    }

    /**
     * Export path below API 23. Requires log files in the cache and a non-empty
     * UdiskInfo.mountPath. It creates a timestamped folder there and hands the copy to CopyThread.
     * Each early return clears copyInProgress.
     */
    private void copyToUdisk() {
        File cacheDir = getCacheDirectory();
        if (cacheDir == null || cacheDir.listFiles().length == 0) {
            showToast("No log files!");
            copyInProgress = false;
            return;
        }
        String usbFilePath = UdiskInfo.mountPath;
        log.info("u disk path = " + usbFilePath);
        if (TextUtils.isEmpty(usbFilePath)) {
            showToast("Please insert your usb drive!");
            copyInProgress = false;
            return;
        }
        // Joins the mount path, a separator, the timestamp and a trailing separator, so each
        // export goes to its own folder.
        String dirPath = usbFilePath + File.separator + "" + currentTimestamp() + File.separator;
        log.info("dirPath = " + dirPath);
        if (!DirectoryUtils.createDirectory(dirPath)) {
            showToast("Create directory on u disk fail!!!");
            copyInProgress = false;
            return;
        }

        showToast("Start copy files");

        CopyThread copyThread = new CopyThread(cacheDir.getAbsolutePath(), dirPath);
        copyThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtime_test);

        int type = -1;
        logScroll = (ScrollView) findViewById(R.id.sv_log);
        logView = (TextView) findViewById(R.id.tv_log);

        copyButton = (Button) findViewById(R.id.btn_copy_test_log);

        // Stays hidden and disabled until the finished message finds recorded failures.
        copyButton.setVisibility(View.INVISIBLE);
        copyButton.setEnabled(false);

        Logger.setLevel(3);

        String headerStr = "" + ConfigSink.deviceType + "" + AppConfig.versionName + "0"
                + (AppConfig.debugMode != 0 ? "1" : "0") + "] - " + "" + " - " + 1053269;

        Intent intent = getIntent();
        if (intent != null) {
            // An errorCode extra other than -1 is shown before the header. The RuntimeTest extra
            // selects the worker: 1 runs ResultThread, and anything else, including the default
            // -1, runs TestThread.
            int errorCode = intent.getIntExtra("errorCode", -1);
            type = intent.getIntExtra("RuntimeTest", -1);
            if (errorCode != -1) {
                logView.append("Connect ErrorCode : " + errorCode + headerStr + "\n");
            } else {
                logView.append(headerStr + "\n");
            }
        } else {
            logView.append(headerStr + "\n");
        }

        // Reset before any worker thread starts, so this run's failures are counted from the
        // initial values.
        hasErrors = false;
        errorCount = 1;

        // Save the log into file.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        // The save listener is attached only if external storage was mounted when the activity was
        // created.
        if (sdCardExist) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SdCardPath")
                @Override
                public void onClick(View v) {
                    Time t = new Time();
                    t.setToNow();

                    // The file name comes from the current time. An existing file with the same
                    // name is deleted, then the full text of the log view is written with the
                    // default charset.
                    String logFileName = "" + t.format("") + ".log";
                    File logFile = new File(logFileName);
                    if (logFile.exists()) {
                        logFile.delete();
                    }

                    try {
                        FileOutputStream fileOut = new FileOutputStream(logFile);
                        fileOut.write(logView.getText().toString().getBytes());
                        fileOut.close();
                    } catch (Exception e) {
                        showToast("Unable to write file " + logFileName);
                        return;
                    }
                    showToast("Saved to " + logFileName);
                }
            });
        }

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Must be created before either thread starts, because the threads post messages to it
        // immediately.
        handler = new MessageHandler(this);
        if (type == 1) {
            new ResultThread().start();
        } else {
            new TestThread().start();
        }

        findViewById(R.id.btn_export_to_usb_drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a copy is running are ignored. API 23 and above uses the libaums
                // path; older versions copy through the mount path.
                if (!copyInProgress) {
                    copyInProgress = true;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        exportToUsb();
                    } else {
                        copyToUdisk();
                    }
                }
            }
        });
        // The receiver is registered only on API 23 and above, and onDestroy unregisters it under
        // the same condition. RECEIVER_NOT_EXPORTED means it does not receive broadcasts from
        // other apps.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            IntentFilter permissionFilter = new IntentFilter(USB_PERMISSION);
            registerReceiver(usbPermissionReceiver, permissionFilter, RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            unregisterReceiver(usbPermissionReceiver);
        }
    }

    /**
     * Receives every worker message on the main thread. The activity is held through a weak
     * reference, but as an inner class it still calls showToast on the enclosing activity
     * directly.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<RuntimeTestActivity> activityRef;

        public MessageHandler(RuntimeTestActivity activity) {
            activityRef = new WeakReference<RuntimeTestActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Looked up fresh for each message from the weak reference.
            final RuntimeTestActivity activity = activityRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                // Appends the text, then posts the scroll so it runs after the TextView has laid
                // out the new line.
                case 1:
                    activity.logView.append((String) msg.obj);
                    activity.logScroll.post(new Runnable() {

                        @Override
                        public void run() {
                            activity.logScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    break;
                // A blank line separating each failure block from what follows.
                case 3:
                    activity.logView.append("\n");
                    activity.logScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.logScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    break;
                // Finished: scroll to the end, and offer the save button only when failures were
                // recorded and external storage is mounted.
                case 4:
                    activity.logScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.logScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    if (activity.hasErrors && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        activity.copyButton.setVisibility(View.VISIBLE);
                        activity.copyButton.setEnabled(true);
                    }
                    break;
                // Codes 5 and 6 come only from CopyThread and report its result.
                case 5:
                    showToast("Log files copy complete");
                    break;
                case 6:
                    showToast("Something wrong during copy files");
                    break;
                default:
                    break;
            }
        }
    }
}
