/*
 * File copies of the diagnostics screen's log export to a mounted USB stick, and the small files the
 * connect managers write (writeFile: the text, replacing the file; false on failure or null text).
 */
package net.fennora.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryUtils {
    /** A text file's content, or "" when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies the files below source into dest, keeping the folders. */
    public static boolean copyFiles(String source, String dest) {
        File[] files = new File(source).listFiles();
        if (files == null || !createDirectory(dest)) {
            return false;
        }
        for (File f : files) {
            File target = new File(dest, f.getName());
            if (f.isDirectory()) {
                if (!copyFiles(f.getPath(), target.getPath())) return false;
                continue;
            }
            try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public static boolean writeFile(String path, String text) {
        if (text == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
