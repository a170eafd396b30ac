package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.util.UUID;

/**
 * Facts about this install: the Google advertising id and the device id the SDK logs in with.
 */
public class SDKInformation {

    private static final String KEY_GPID = "gpid";
    private static final String KEY_DEVICE = "device";
    private static final SDKInformation instance = new SDKInformation();

    private volatile String mGpid = "";

    public static SDKInformation getInstance() {
        return instance;
    }

    /**
     * Reads what an earlier run of this install saved.
     */
    public void init(Context context) {
        mGpid = ApplicationPrefUtils.getString(context, KEY_GPID, "");
    }

    public String getGpid() {
        return mGpid;
    }

    public void setGpid(Context context, String gpid) {
        mGpid = gpid == null ? "" : gpid;
        ApplicationPrefUtils.setString(context, KEY_GPID, mGpid);
    }

    /**
     * One id per install, made on first use and kept.
     */
    public synchronized String getDevice(Context context) {
        String device = ApplicationPrefUtils.getString(context, KEY_DEVICE, "");
        if (StringVerifyUtil.isEmpty(device)) {
            device = UUID.randomUUID().toString();
            ApplicationPrefUtils.setString(context, KEY_DEVICE, device);
        }
        return device;
    }
}
