/*
 * Stand-in for the ad SDK: shows no ads and tracks nothing; it logs its configuration and the
 * activity lifecycle it is given, and answers the AppsFlyer install id.
 */
package com.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ad.sdk.config.ADConfig;
import com.appsflyer.AppsFlyerLib;

public class ADManager {

    public static final String TAG = "ADManager";

    private static ADManager sInstance;

    private ADManager() {
    }

    public static void init(ADConfig config) {
        sInstance = new ADManager();
        Log.i(TAG, "init " + config);
    }

    public static ADManager getInstance() {
        return sInstance;
    }

    public String getAppsFlyerUniqueId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }

    public void onStart(Activity activity) { Log.i(TAG, "onStart"); }

    public void onResume(Activity activity) { Log.i(TAG, "onResume"); }

    public void onPause(Activity activity) { Log.i(TAG, "onPause"); }

    public void onStop(Activity activity) { Log.i(TAG, "onStop"); }

    public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }
}
