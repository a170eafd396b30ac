/*
 * Application subclass that adds nothing of its own: onCreate only defers to RiverSDKApplication.
 */
package com.lanrato.mro;

import com.lanrato.riversdk.core.RiverSDKApplication;

/**
 * 起始启动自定义
 */
public class MainApplication extends RiverSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
