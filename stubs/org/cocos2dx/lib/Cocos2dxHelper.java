/*
 * Stand-in for the Cocos2d-x engine's Java helper: only the voice-clip calls that the game script
 * makes, handed on to the one Cocos2dxSoundRecorder.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import com.easyndk.classes.AndroidNDKHelper;

public class Cocos2dxHelper {

    private static Cocos2dxSoundRecorder sRecorder;

    public static void init(Activity activity) {
        sRecorder = new Cocos2dxSoundRecorder(activity);
    }

    public static void setRecFolderPath(String path) { sRecorder.setRecFolderPath(path); }

    public static void startRecording(String fileName) { sRecorder.startRecording(fileName); }

    public static void stopRecording() { sRecorder.stopRecording(); }

    public static String getCurRecName() { return sRecorder.getCurRecName(); }

    public static boolean getIsRecording() { return sRecorder.getIsRecording(); }

    public static String newFileName(String fileName) { return sRecorder.newFileName(fileName); }

    public static void startPlay(String fileName) { sRecorder.startPlay(fileName); }

    public static void stopPlay() { sRecorder.stopPlay(); }

    public static int getMaxAmplitude() { return sRecorder.getMaxAmplitude(); }

    /**
     * A clip played to its end.
     */
    public static void onMediaPlayStop() {
        AndroidNDKHelper.SendMessage("FUNCLIB.onMediaPlayStop()");
    }
}
