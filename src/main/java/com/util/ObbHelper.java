/*
 * Checks for expansion (OBB) files and unpacks them, reporting results to the Lua side through
 * AndroidNDKHelper messages. A file counts as delivered when a file with the expected main or
 * patch prefix, version and package name exists in the OBB directory with exactly the expected
 * size. unzipObbFile checks delivery and the read permission, then hands over to unzipXAPKZipFile.
 * That method's AsyncTask extracts every entry under a target directory off the main thread and
 * sends progress percentages, then either 100 on success or an error callback.
 */
package com.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ObbHelper {

    /**
     * Relative OBB path, appended to the external storage root on devices older than KitKat.
     */
    private static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

    /**
     * Holds the requested kind, version and size. It is built and read only inside the delivery
     * and unzip checks.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    public static boolean isObbFileExist(Context c, boolean isMain, int fileVersion, long fileSize) {
        return xAPKFilesDelivered(c, isMain, fileVersion, fileSize);
    }

    /**
     * If the file is not delivered, nothing happens and no callback is sent to Lua.
     */
    public static void unzipObbFile(Context c, String path, boolean isMain, int fileVersion, long fileSize) {
        if (xAPKFilesDelivered(c, isMain, fileVersion, fileSize)) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean bHasPermission = PermissionUtil.checkPermissions(c, permissions);
            // Without the read permission, the Lua side is told and no extraction starts.
            if (!bHasPermission) {
                requestStorageReadPermission();
            } else {
                //Do unzip
                unzipXAPKZipFile(c, path, isMain, fileVersion, fileSize);
            }
        }
    }

    public static void unzipXAPKZipFile(final Context c, final String path, final boolean isMain, final int fileVersion, final long fileSize) {
        AsyncTask<Void, Long, Boolean> unzipTask = new AsyncTask<Void, Long, Boolean>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                XAPKFile xf = new XAPKFile(isMain, fileVersion, fileSize);
                String fileName = getExpansionAPKFileName(c, xf.mIsMain, xf.mFileVersion);
                // The size check is repeated here because unzipXAPKZipFile is public and can be
                // started directly.
                if (!doesFileExist(c, fileName, xf.mFileSize)) {
                    return false;
                } else {
                    fileName = generateSaveFileName(c, fileName);
                    // A 256 KiB copy buffer is shared by all entries of this task.
                    byte buf[] = new byte[262144];
                    try {
                        ZipResourceFile zrf = new ZipResourceFile(fileName);
                        ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                        // Uncompressed sizes, matching the bytes written below, so remaining
                        // bytes reach 0.
                        long totalUncompressedLength = 0;
                        // The uncompressed sizes are summed first to give the denominator for
                        // progress across all entries.
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            totalUncompressedLength += entry.mUncompressedLength;
                        }
                        long totalBytesRemaining = totalUncompressedLength;
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            long length = entry.mUncompressedLength;
                            DataInputStream dis = null;
                            DataOutputStream dos = null;
                            String distFilename = getUnzipSaveName(c, path, entry.mFileName);
                            // Null means the entry is a directory, which was already created, or
                            // that it would land outside path. Either way it is skipped and no
                            // file is written.
                            if (distFilename == null) {
                                continue;
                            }
                            try {
                                dos = new DataOutputStream(new FileOutputStream(distFilename));
                                dis = new DataInputStream(zrf.getInputStream(entry.mFileName));
                                long startTime = SystemClock.uptimeMillis();
                                // Each entry is copied until its uncompressed length is used up,
                                // counting down both this entry's remaining bytes and the overall
                                // remaining bytes.
                                while (length > 0) {
                                    int len = dis.read(buf);
                                    dos.write(buf, 0, len);
                                    length -= len;
                                    totalBytesRemaining -= len;
                                    // Progress is sent only once at least one millisecond has
                                    // passed since this entry began, which cuts messages for very
                                    // fast copies.
                                    if (SystemClock.uptimeMillis() - startTime > 0) {
                                        publishProgress(totalBytesRemaining, totalUncompressedLength);
                                    }
                                }
                            } finally {
                                if (dis != null) {
                                    dis.close();
                                }
                                if (dos != null) {
                                    dos.close();
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Any IO error stops the whole extraction and makes the result false.
                        // Entries already written stay on disk.
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
            }

            @Override
            protected void onProgressUpdate(Long... progress) {
                // Worked example: total 1000 and remaining 250 give completed 750, which is 75
                // percent.
                float total = progress[1];
                float completed = total - progress[0];
                float percent = (completed / total) * 100;
                updateUnzipObbFileProgress(percent);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Success always ends with a 100 percent message, even when no progress was
                    // published, as with an archive of empty entries.
                    updateUnzipObbFileProgress(100);
                } else {
                    unzipError();
                }
            }
        };
        unzipTask.execute();
    }


    static void updateUnzipObbFileProgress(float percent) {
        // A fixed locale keeps the decimal mark a dot, e.g. 75.000000, whatever the device's locale.
        String luaCb = String.format(Locale.US, "OBB.onUnzipObbFileProgress(%f)", percent);
        AndroidNDKHelper.SendMessage(luaCb);
    }

    static void requestStorageReadPermission() {
        String luaCb = "OBB.onReadObbFilePermissionDenied()";
        AndroidNDKHelper.SendMessage(luaCb);
    }

    static void unzipError() {
        String luaCb = "OBB.onUnzipObbFileError()";
        AndroidNDKHelper.SendMessage(luaCb);
    }


    /**
     * 解压zip包时候的保存路径问题
     *
     * @param fileName
     *          文件或者目录
     */
    static String getUnzipSaveName(Context c, String datapath, String fileName) {
        // An entry name such as ../x resolves outside datapath and is rejected before any
        // directory is made.
        String absFileName = datapath + File.separator + fileName;
        if (!isWithinDir(datapath, absFileName)) {
            return null;
        }
        // The last separator splits the entry into its directory part, created up front, and the
        // bare file name.
        int start = fileName.lastIndexOf(File.separator);
        String realFileName = fileName.substring(start + 1);
        if (start != -1) {
            String path = fileName.substring(0, start);
            File dir = new File(datapath + File.separator + path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        // Names ending in a separator, such as a/, are directory entries: the directory is made and
        // null returned; a/b.txt gives datapath/a/b.txt and top gives datapath/top.
        if (realFileName.length() == 0) {
            File dir = new File(absFileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            absFileName = null;
        }
        return absFileName;
    }


    private static boolean isWithinDir(String baseDir, String target) {
        try {
            // Canonical paths resolve .. segments and symbolic links, so the prefix test compares
            // real locations.
            String base = new File(baseDir).getCanonicalPath();
            String dest = new File(target).getCanonicalPath();
            // Requiring a trailing separator stops /data/app2 from counting as inside /data/app.
            return dest.equals(base) || dest.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    public static boolean xAPKFilesDelivered(Context c, boolean isMain, int fileVersion, long fileSize) {
        XAPKFile xf = new XAPKFile(isMain, fileVersion, fileSize);
        String fileName = getExpansionAPKFileName(c, xf.mIsMain, xf.mFileVersion);
        return  doesFileExist(c, fileName, xf.mFileSize);
    }

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        // For example, the main file at version 12 for package com.example.game is
        // main.12.com.example.game.obb.
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }


    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getSaveFilePath(Context c) {
        // From KitKat on, the app's own OBB directory is used. Earlier versions build external
        // storage root + /Android/obb/ + package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return c.getObbDir().toString();
        } else {
            File root = Environment.getExternalStorageDirectory();
            return root.toString() + EXP_PATH + c.getPackageName();
        }
    }

    public static boolean doesFileExist(Context c, String fileName, long fileSize) {
        File fileForNewFile = new File(generateSaveFileName(c, fileName));
        // The size must match exactly, so a partly copied file counts as not delivered.
        return fileForNewFile.exists()
                && fileForNewFile.length() == fileSize;
    }

}
