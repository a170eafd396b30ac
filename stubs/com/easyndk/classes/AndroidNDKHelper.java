/*
 * Stand-in for the bridge between the engine's game script and Java. Script calls that Java sends
 * are logged under TAG; the script's calls into Java come through callJava.
 */
package com.easyndk.classes;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AndroidNDKHelper {

    public static final String TAG = "AndroidNDKHelper";

    private static Object sReceiver;

    public static void SetNDKReciever(Object receiver) {
        sReceiver = receiver;
    }

    /**
     * A call of the game script, such as FUNCLIB.onBatteryChange(80).
     */
    public static void SendMessage(String script) {
        Log.i(TAG, script);
    }

    /**
     * The script calls method(params) on the registered receiver and gets what it returns.
     */
    public static Object callJava(String method, JSONObject params) throws Exception {
        Method target = sReceiver.getClass().getMethod(method, JSONObject.class);
        try {
            return target.invoke(sReceiver, params);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }
}
