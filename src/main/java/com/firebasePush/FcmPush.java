package com.firebasePush;

import android.app.Activity;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Firebase Cloud Messaging: the push token this install receives pushes under.
 */
public class FcmPush {

    private static String sToken = "";

    public static void init(Activity activity) {
        sToken = FirebaseMessaging.getInstance().getToken(activity.getApplicationContext());
    }

    public static String getToken() {
        return sToken;
    }
}
