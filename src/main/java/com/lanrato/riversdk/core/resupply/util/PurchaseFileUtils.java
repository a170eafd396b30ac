/*
 * Stores resupply purchase records as encrypted JSON files, one per record, in a
 * "resupply_purchase" cache subdirectory, and reads them back. saveDataInFile serializes a record
 * with Gson, encrypts it with AESUtils and queues the write on a single background thread. The
 * getPurchaseInfo overloads reverse this: read, decrypt, parse. getAllPurchaseInfo applies the
 * File overload to every entry in the directory, and deleteFile removes a record by name from the
 * same directory. Because writes are asynchronous, a read made right after a save may not yet see
 * the new file.
 */
package com.lanrato.riversdk.core.resupply.util;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.AESUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PurchaseFileUtils {
    public static final String TAG = "PurchaseFileUtils";
    public static final String FILE_PATH = "resupply_purchase";
    /**
     * Shared by every save in the process, and nothing in this class shuts it down.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    /**
     * The trailing slash lets callers append a bare file name, giving "<cache dir path>/" +
     * fileName.
     */
    private static String getDirPath(Context context) {
        return FileUtil.getCacheDirectory(context, FILE_PATH).getAbsolutePath() + "/";
    }

    public static void saveDataInFile(Context context, ResupplyPurchaseInfo info) {
        // A null record is ignored without logging or writing anything.
        if (info != null) {
            // Starts empty so that if serialization or encryption throws, the isNotEmpty check
            // below skips the write; the exception is only logged, never rethrown.
            String encryptData = "";
            try {
                Gson gson = new GsonBuilder().setLenient().create();
                String data = gson.toJson(info);
                LogHelper.i(TAG, "saveDataInFile");
                encryptData = AESUtils.aesEncrypt(data);
                LogHelper.i(TAG, "saveDataInFile encryptData=" + encryptData);
            } catch (Exception e) {
                LogHelper.e(TAG, "saveDataInFile error:" + e);
            }
            if (StringVerifyUtil.isNotEmpty(encryptData)) {
                // The name comes from the record itself, so saving two records with the same
                // getFileName overwrites the earlier file.
                String filePath = getDirPath(context) + info.getFileName();
                writeDataInThread(filePath, encryptData);
            }
        }
    }

    /**
     * Every call queues on the one writer thread, so saveDataInFile returns before the file is
     * written, and writes land in the order they were asked for.
     */
    private static void writeDataInThread(final String filePath, final String data) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.save2File(filePath, data);
            }
        });
    }

    public static ResupplyPurchaseInfo getPurchaseInfo(String filePath) {
        ResupplyPurchaseInfo info = null;
        String data = FileUtil.readFile(filePath);
        // An empty or unreadable file returns null before decryption is attempted.
        if (StringVerifyUtil.isEmpty(data)) {
            return null;
        }
        // A decryption or parse failure is logged and leaves info null, so callers get null for
        // both missing and corrupt files.
        try {
            data = AESUtils.aesDecrypt(data);
            Gson gson = new GsonBuilder().setLenient().create();
            info = gson.fromJson(data, ResupplyPurchaseInfo.class);
        } catch (Exception e) {
            LogHelper.e(TAG, "getPurchaseInfo error:" + e);
        }
        return info;
    }

    public static ResupplyPurchaseInfo getPurchaseInfo(File file) {
        LogHelper.i(TAG, "getPurchaseInfo");
        ResupplyPurchaseInfo info = null;
        String data = FileUtil.readFile(file);
        LogHelper.i(TAG, "getPurchaseInfo data=" + data);
        if (StringVerifyUtil.isEmpty(data)) {
            return null;
        }
        try {
            data = AESUtils.aesDecrypt(data);
            LogHelper.i(TAG, "getPurchaseInfo decrypted");
            Gson gson = new GsonBuilder().setLenient().create();
            info = gson.fromJson(data, ResupplyPurchaseInfo.class);
        } catch (Exception e) {
            LogHelper.e(TAG, "getPurchaseInfo error:" + e);
        }
        return info;
    }

    /**
     * Returns an empty list, never null, when the directory is missing or cannot be listed; files
     * that fail to read or decode are skipped, and the order is whatever listFiles returns.
     */
    public static List<ResupplyPurchaseInfo> getAllPurchaseInfo(Context context) {
        LogHelper.i(TAG, "getAllPurchaseInfo");
        List<ResupplyPurchaseInfo> purchaseInfoList = new ArrayList<>();
        File dir = new File(getDirPath(context));
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    ResupplyPurchaseInfo info = getPurchaseInfo(file);
                    if (info != null) {
                        purchaseInfoList.add(info);
                    }
                }
            }
        }
        return purchaseInfoList;
    }

    /**
     * fileName must match the record's getFileName used when saving. The delete runs on the
     * caller's thread, so a write still queued on WRITER for that name can recreate the file
     * afterwards.
     */
    public static void deleteFile(Context context, String fileName) {
        String filePath = getDirPath(context) + fileName;
        LogHelper.i(TAG, "deleteFile filePath = " + filePath);
        FileUtil.deleteFile(filePath);
    }
}
