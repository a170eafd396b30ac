package com.lanrato.riversdk.core;

import android.app.Application;

import com.lanrato.riversdk.core.model.SDKInformation;

/**
 * The SDK's Application: loads what earlier runs of this install saved.
 */
public class RiverSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInformation.getInstance().init(this);
    }
}
