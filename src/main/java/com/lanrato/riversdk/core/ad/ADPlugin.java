/*
 * Wraps the ad and attribution SDKs behind one lazily created singleton. initAdSdk must be called
 * first: it rejects an empty config map or request bundle, stores both, and turns on AdWords and
 * AppsFlyer only for the keys that are present. The later lifecycle methods forward to ADManager.
 * onCreate also starts Crashlytics through Fabric and hands the stored request bundle to
 * SDKTrackerManager for the install report, and onResume reads the stored config map. The
 * AppsFlyer id is re-read at init, onCreate and onResume and returned by getApps.
 */
package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.os.Bundle;

import com.ad.sdk.ADManager;
import com.ad.sdk.config.ADConfig;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.model.DataMap;

import io.fabric.sdk.android.Fabric;

public class ADPlugin {

    public static final String TAG = "ADPlugin";
    public static final String FIRST_RUN_FLAG = "FirstRunFlag";//SDKTrackerManager中的标记

    /**
     * Null until initAdSdk has run; getApps turns a null value into an empty string.
     */
    private static String mApps;
    private static Bundle mRequestBundle;
    private static volatile ADPlugin instance = null;
    private DataMap mSdkConfigMap;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, while the synchronized recheck stops two threads from each creating one.
     */
    public static ADPlugin getInstance() {

        if (instance == null) {
            synchronized (ADPlugin.class) {
                if (instance == null) {
                    instance = new ADPlugin();
                }
            }
        }
        return instance;
    }

    public void initAdSdk(Activity activity,  DataMap sdkConfigMap,
                          Bundle requestBundle) {
        if (sdkConfigMap == null || sdkConfigMap.size() == 0) {
            throw new IllegalArgumentException(
                    "the sdk config map is null!");
        }

        if (requestBundle == null || requestBundle.size() == 0) {
            throw new IllegalArgumentException("the request bundle is null!");
        }

        mRequestBundle = requestBundle;
        mSdkConfigMap = sdkConfigMap;

        ADConfig adConfig = new ADConfig();
        String adwords_appid = sdkConfigMap.getStringData("ADWORDS_APP_ID");
        String install_label =  sdkConfigMap.getStringData("ADWORDS_APP_INSTALL_LABEL");
        String install_value = sdkConfigMap.getStringData("ADWORDS_APP_INSTALL_VALUE");
        // An empty ADWORDS_APP_ID leaves AdWords off in adConfig even when the label and value are
        // set; the same holds for AppsFlyer with APPFLYER_KEY below.
        if (!StringVerifyUtil.isEmpty(adwords_appid)) {
            adConfig.setAdWords(true, adwords_appid, install_label,  install_value);
        }
        String appsFlyer_key = sdkConfigMap.getStringData("APPFLYER_KEY");
        if (!StringVerifyUtil.isEmpty(appsFlyer_key)) {
            adConfig.setAppsFlyer(true, appsFlyer_key);
        }

        // step 1 : init adSdk
        ADManager.init(adConfig);
        mApps = ADManager.getInstance().getAppsFlyerUniqueId(activity.getApplicationContext());
        // step 2: appsflyer logging
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
    }

    /**
     * 调用 Fabric.with 初始化第三方集成库, 如Crashlytics统计崩溃日志以及打印等
     */
    public void onCreate(Activity activity) {
        Fabric fabric = new Fabric.Builder(activity)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);

        // step 3 : ad sdk onCreate and install report
        ADManager.getInstance().onCreate(activity);
        mApps = ADManager.getInstance().getAppsFlyerUniqueId(activity);
        // Relies on mRequestBundle stored by initAdSdk; SDKTrackerManager builds the install
        // report from this bundle.
        SDKTrackerManager.onCreate(activity, mRequestBundle);

    }

    public void onStart(Activity activity) {
        ADManager.getInstance().onStart(activity);
    }

    /**
     * 调用广告SDK的onResume并更新AppsFlyer ID
     */
    public void onResume(Activity activity) {
        // step 4 : track value
        ADManager.getInstance().onResume(activity);
        mApps = ADManager.getInstance().getAppsFlyerUniqueId(activity);
        mSdkConfigMap.getStringData("FACEBOOK_APP_ID");
    }

    public void onPause(Activity activity) {
        ADManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ADManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ADManager.getInstance().onDestroy(activity);
    }

    public String getApps(){
        return mApps == null ? "" : mApps;
    }
}
