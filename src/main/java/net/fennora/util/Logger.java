/*
 * The mirror app's logger, one class for every package that imports one. Each line goes to
 * android.util.Log under the tag given to the constructor when its level is at or above the level
 * set by setLevel (2 verbose ... 6 error); between start() and stop() the lines are also written to
 * a log file in the application's cache directory, the files the diagnostics screen exports.
 */
package net.fennora.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fennora.FennoRaApplication;

public class Logger {
    private static int level = Log.DEBUG;
    private static Writer file;

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static synchronized void start() {
        FennoRaApplication app = FennoRaApplication.getInstance();
        if (file != null || app == null) {
            return;
        }
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            dir.mkdirs();
            file = new FileWriter(new File(dir, name), true);
        } catch (IOException e) {
            Log.w("Logger", "no log file: " + e);
        }
    }

    public static synchronized void stop() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    private void write(int priority, String msg) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        synchronized (Logger.class) {
            if (file != null) {
                try {
                    file.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                            + " " + "VDIWE".charAt(Math.min(Math.max(priority - 2, 0), 4)) + "/" + tag + ": " + msg + "\n");
                    file.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void verbose(String msg) { write(Log.VERBOSE, msg); }
    public void d(String msg) { write(Log.DEBUG, msg); }
    public void debug(String msg) { write(Log.DEBUG, msg); }
    public void log(String msg) { write(Log.DEBUG, msg); }
    public void info(String msg) { write(Log.INFO, msg); }
    public void event(String msg) { write(Log.INFO, msg); }
    public void notice(String msg) { write(Log.INFO, msg); }
    public void warn(String msg) { write(Log.WARN, msg); }
    public void e(String msg) { write(Log.ERROR, msg); }
    public void error(String msg) { write(Log.ERROR, msg); }
}
