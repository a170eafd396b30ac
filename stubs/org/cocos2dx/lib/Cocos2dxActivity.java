/*
 * Stand-in for the Cocos2d-x engine's Java activity: no native engine and no renderer. It shows the
 * game view and creates the game's Java helpers, as the engine's activity does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private Cocos2dxSdk mSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        new NotchScreenHelper(this);
        mSdk = new Cocos2dxSdk(this);
        BatteryReceiver.initBattery(this);
        Cocos2dxHelper.init(this);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * Notch insets in px: top, bottom, left, right.
     */
    public int[] getNotchScreenDis() {
        return NotchScreenHelper.getNotchScreenDis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSdk.onDestroy();
    }
}
