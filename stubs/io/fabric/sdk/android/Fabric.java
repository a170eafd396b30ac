/*
 * Stand-in for Fabric, the kit loader that starts Crashlytics: it logs the kits it starts.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static final String TAG = "Fabric";

    private final Object[] mKits;
    private final boolean mDebuggable;

    private Fabric(Object[] kits, boolean debuggable) {
        mKits = kits;
        mDebuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        for (Object kit : fabric.mKits) {
            Log.i(TAG, "started " + kit.getClass().getSimpleName() + (fabric.mDebuggable ? " (debuggable)" : ""));
        }
        return fabric;
    }

    public static class Builder {
        private Object[] mKits = new Object[0];
        private boolean mDebuggable;

        /**
         * The context is neither kept nor checked here; the real Fabric Builder keeps it and
         * throws on null.
         */
        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            mKits = Arrays.copyOf(kits, kits.length);
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            mDebuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits, mDebuggable);
        }
    }
}
