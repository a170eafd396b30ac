/*
 * Stand-in for Firebase Cloud Messaging: no pushes arrive. It issues one token per install and
 * keeps the topics subscribed to.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    public static final String TAG = "FirebaseMessaging";

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final Set<String> mTopics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    /**
     * Unlike Firebase, whose getToken takes no argument and returns a Task, this one takes a
     * Context and returns the token at once.
     */
    public synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
        Log.i(TAG, "subscribed " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
        Log.i(TAG, "unsubscribed " + topic);
    }

    public Set<String> getTopics() {
        return new LinkedHashSet<>(mTopics);
    }
}
