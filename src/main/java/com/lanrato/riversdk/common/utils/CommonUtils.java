package com.lanrato.riversdk.common.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanrato.riversdk.common.log.LogHelper;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Blocks on Google Play services, so it must run off the main thread. Returns "" when Play
     * services cannot give an id.
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null || info.getId() == null ? "" : info.getId();
        } catch (Exception e) {
            LogHelper.w(TAG, "getGoogleAdvertisingId error:" + e);
            return "";
        }
    }
}
