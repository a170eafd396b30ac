/*
 * Reads and writes small text files on external storage, under an optional folder. Both read and
 * write first check WRITE_EXTERNAL_STORAGE, which is treated as granted below Android M. Both
 * build their path from the storage root plus the folder name. Failures are swallowed: write
 * simply returns, and read returns an empty string.
 */
package com.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class of storage.
 */

public final class StorageUtils {
    static int WRITE_EXTERNAL_STORAGE_CODE = 1397;

    private static boolean checkPermission(Context context) {
        // Below M, permissions are granted at install time, so no runtime check applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static File getExternalPath(String folderName) {
        // An empty folder name means the storage root itself.
        return folderName.length() > 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + folderName) : Environment.getExternalStorageDirectory();
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean hasExternalStorageFile(String folderName, String fileName) {
        File path = getExternalPath(folderName);
        File file = new File(path, fileName);
        return file.exists();
    }

    public static void writeExternalStorage(Context ctx, String folderName, String fileName, String content) {
        if (!checkPermission(ctx)) return;
        File path = getExternalPath(folderName);
        File file = new File(path, fileName);
        try {
            if (!path.exists() || !path.isDirectory()) {
                path.mkdirs();
            }
            if (!file.exists()) file.createNewFile();
            // FileOutputStream truncates the file, so the content replaces anything written
            // earlier. The bytes use the platform default charset.
            try (OutputStream os = new FileOutputStream(file)) {
                byte[] data = content.getBytes();
                os.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readExternalStorage(Context ctx, String folderName, String fileName) {
        // An empty string is returned for missing permission, a missing file and an IO error
        // alike. Callers cannot tell these apart from an empty file.
        if (!checkPermission(ctx)) return "";
        File path = getExternalPath(folderName);
        File file = new File(path, fileName);
        if (!file.exists()) return "";
        try (InputStream is = new FileInputStream(file)) {
            // The buffer size comes from available(), and the data is taken with a single read
            // call.
            int size = is.available();
            byte[] data = new byte[size];
            is.read(data);
            return new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
