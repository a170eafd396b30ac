/*
 * Stand-in for the AppsFlyer analytics SDK: sends nothing; logs each tracked event with its
 * values, and keeps one install id per install.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {

    public static final String TAG = "AppsFlyer";

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setLogLevel(AFLogger.LogLevel level) {
    }

    /**
     * Logged as: eventName {key=value, ...}, keys in order.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + new TreeMap<>(eventValues));
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
