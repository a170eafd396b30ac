/*
 * Small file helpers for the app cache directory and for file paths. Text is written and read as
 * UTF-8, and failures are logged and returned as false or "" rather than thrown. save2File
 * replaces a file's whole content and readFile reads all of it back.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * A folder of the app's cache directory, created when missing.
     */
    public static File getCacheDirectory(Context context, String dirName) {
        // getCacheDir() is private to the app, and the system may clear it when storage runs low.
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Replaces the file's contents with data (UTF-8).
     */
    public static boolean save2File(String filePath, String data) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent folders are created first, so a new path does not make FileOutputStream
        // fail.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so shorter new data leaves none of the old
        // bytes behind.
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogHelper.e(TAG, "save2File error:" + e);
            return false;
        }
    }

    public static String readFile(String filePath) {
        return readFile(new File(filePath));
    }

    /**
     * The whole file as UTF-8 text; "" when it is missing or cannot be read.
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream is = new FileInputStream(file)) {
            // The buffer is sized from the file length when the file is opened. One read() may
            // return fewer bytes than asked, so the loop repeats until the buffer is full. It
            // stops early at end of stream and decodes only the bytes read. For example, a 10-byte
            // file read as 6 and then 4 bytes fills in two passes.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int len = is.read(data, read, data.length - read);
                if (len < 0) {
                    break;
                }
                read += len;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogHelper.e(TAG, "readFile error:" + e);
            return "";
        }
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.delete();
    }
}
