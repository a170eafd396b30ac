/*
 * Stand-in for the FMOD audio engine's Java side: no sound, only its start and close.
 */
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {

    private static final String TAG = "FMOD";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void close() {
        Log.i(TAG, "close");
    }
}
