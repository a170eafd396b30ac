/*
 * Hosts the Cocos2d-x game: onCreate sets up FMOD, FcmPush and the RiverSDKApi before the
 * superclass builds its view. After that, each lifecycle callback and activity result is forwarded
 * to that same SDK object once the superclass handler has run. The SDK object lives in a static
 * field so other code can reach it through get37GamesRiverSDKApi, and onDestroy ends the whole
 * process. On API 19 and above the screen is kept in sticky immersive mode, applied when the view
 * is created and again whenever focus returns.
 */
package com.lanrato.mro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.easyndk.classes.AndroidNDKHelper;
import com.firebasePush.FcmPush;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.util.PermissionUtil;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.fmod.FMOD;

public class AppActivity extends Cocos2dxActivity{

    /**
     * Assigned only in onCreate, while the lifecycle overrides below dereference it, so they rely
     * on onCreate having run first in this process.
     */
    private static RiverSDKApi riverSDKApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FMOD.init( this );
        FcmPush.init(this);

        // The SDK is constructed, initialised and given its onCreate before super.onCreate runs,
        // so it is set up before the Cocos2d-x superclass builds its view.
        riverSDKApi = new RiverSDKApi("37games");
        riverSDKApi.sqSDKInit(this, new SDKCallback() {
            @Override
            public void onResult(int resultCode, Map<String, String> ret) {

            }
        });
        riverSDKApi.onCreate(this);
        // Every switch-account callback sends the same logout message through
        // AndroidNDKHelper.SendMessage whatever the result code; msg is read from the map only
        // when resultCode is not 1.
        riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
            @Override
            public void onResult(int resultCode, Map<String, String> ret) {
                String msg = "";
                if(resultCode != 1) {
                    msg = ret.get("msg");
                }
                AndroidNDKHelper.SendMessage("BASE_37_SDK_LOGIN.onLogoutOkCb()");
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null if called before onCreate has run in this process.
     */
    public static RiverSDKApi get37GamesRiverSDKApi() {
        return riverSDKApi;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    // 初始化Cocos2dxGLSurfaceView,安卓4.4及以上隐藏NavigationBar
    public Cocos2dxGLSurfaceView onCreateView() {
        // hideSystemUI reaches the view through Cocos2dxGLSurfaceView.getInstance(), so it is
        // called only after super.onCreateView has created it.
        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        hideSystemUI();
        return glSurfaceView;
    }

    // 当焦点变化时,安卓4.4及以上隐藏NavigationBar
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags can be cleared while the window is unfocused, so they are reapplied each
        // time focus returns.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideSystemUI();
        }
    }

    /**
     * Build.VERSION_CODES.KITKAT上使用,大于或等于该SDK版本才可使用
     * 开启粘性immersive模式,导航栏和状态栏隐藏,手势操作浮出一会后会自动隐藏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Cocos2dxGLSurfaceView.getInstance().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onDestroy() {
        // killProcess below ends the process, so FMOD and the SDK are shut down first; it also
        // means static state such as riverSDKApi never carries over to a later launch.
        FMOD.close();
        super.onDestroy();

        //SDK
        riverSDKApi.onDestroy(this);

        // 杀死当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onStart() {
        super.onStart();

        //SDK
        riverSDKApi.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //SDK
        riverSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //SDK
        riverSDKApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        //SDK
        riverSDKApi.onStop(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        //SDK
        riverSDKApi.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //SDK
        riverSDKApi.onActivityResult(this, requestCode, resultCode, data);
    }

}
