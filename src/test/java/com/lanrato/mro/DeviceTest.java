/*
 * Exercises the device-facing features of the game through an AppActivity launched under
 * Robolectric: notch insets, battery broadcasts, voice clip recording and playback, OBB lookup and
 * unzipping, push tokens and topics, the settings and store pages, SIM card details, external
 * storage and permission results. Some tests drive the app as the script does, through call().
 * Others call the Java helpers directly. Results are checked either from the returned value or
 * from the script calls logged by AndroidNDKHelper. Shadows of the application, telephony manager,
 * package manager and media player set up the device state each case needs.
 */
package com.lanrato.mro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.BatteryReceiver;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.SIMCardInfo;
import org.cocos2dx.lib.TelecomType;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

public class DeviceTest extends AppTestBase {

    /**
     * Changes one permission on the shadow of the launched activity's application, so it can run
     * only after launch(). Every check made later in the same test sees the new state.
     */
    private void permit(boolean granted, String permission) {
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(permission);
        }
    }

    @Test
    public void notchInsetsComeFromTheDisplayCutout() throws Exception {
        launch();
        // The cutout covers 80 pixels at the top only, and its bounding rect lies inside that
        // band.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 600, 80), null, null);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // The top inset of 80 comes first and the three zero sides follow, each value ending in a
        // comma, which gives "80,0,0,0,".
        assertEquals("80,0,0,0,", call("getNotchScreenDisList", "{}"));
    }

    @Test
    public void batteryLevelReachesTheScriptAndIsResentOnRegister() {
        launch();
        // This first registration, made before any broadcast, sends nothing to the script: the
        // expected list holds only the two calls that come after the broadcast.
        BatteryReceiver.registerBattery();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        shadowOf(Looper.getMainLooper()).idle();
        // Registering again resends the last level, 42, which gives the second identical call;
        // unregistering adds none.
        BatteryReceiver.registerBattery();
        BatteryReceiver.unRegisterBattery();
        assertEquals(Arrays.asList("FUNCLIB.onBatteryChange(42)", "FUNCLIB.onBatteryChange(42)"), scriptCalls());
    }

    @Test
    public void voiceClipIsRecordedAndItsPlayEndReachesTheScript() {
        launch();
        String folder = activity.getFilesDir().getPath();
        Cocos2dxHelper.setRecFolderPath(folder);
        // The name a1 stays the current recording name until stopRecording.
        Cocos2dxHelper.startRecording("a1");
        assertTrue(Cocos2dxHelper.getIsRecording());
        assertEquals("a1", Cocos2dxHelper.getCurRecName());
        Cocos2dxHelper.stopRecording();
        assertFalse(Cocos2dxHelper.getIsRecording());

        String clip = folder + "/a1.amr";
        // newFileName joins the folder set above, the name and the .amr extension.
        assertEquals(clip, Cocos2dxHelper.newFileName("a1"));
        // The player shadow needs media info for this path, here a 100 ms duration with no
        // preparation delay, before it can play it. Idling 200 ms then runs past the clip's end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(100, 0));
        Cocos2dxHelper.startPlay("a1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The end of playback is the only script call in this test, so recording and starting
        // playback send nothing.
        assertEquals(Arrays.asList("FUNCLIB.onMediaPlayStop()"), scriptCalls());
    }

    /** A recorder whose start fails, as without a microphone. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderWithoutMic extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Makes every MediaRecorder start fail, as a device without a microphone would.
            throw new IllegalStateException("no microphone");
        }
    }

    @Test
    @Config(shadows = ShadowRecorderWithoutMic.class)
    public void voiceClipThatCannotStartIsNotRecording() {
        launch();
        Cocos2dxHelper.setRecFolderPath(activity.getFilesDir().getPath());
        Cocos2dxHelper.startRecording("a1");
        // After the failed start the recording flag stays off.
        assertFalse(Cocos2dxHelper.getIsRecording());
    }

    private File obb(boolean main, byte[] data) throws Exception {
        // The file is main.1 or patch.1 followed by the package name and .obb, in the activity's
        // OBB folder. The 1 matches fileVersion in obbArgs.
        File file = new File(activity.getObbDir(), (main ? "main" : "patch") + ".1.com.lanrato.mro.obb");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private String obbArgs(String path, boolean main, long size) {
        // Builds the loose JSON the script sends, with unquoted keys and single quotes; the
        // JSONObject in call() accepts it.
        return String.format("{path:'%s', isMain:%b, fileVersion:1, fileSize:%d}", path, main, size);
    }

    @Test
    public void obbFileIsFoundByExactSizeAndUnzipped() throws Exception {
        // Added before launch so that the app sees shared storage from its start.
        ShadowEnvironment.addExternalDir("sdcard");
        launch();
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        // The archive holds two entries under data/ and one at the top level, so the test also
        // checks that folders inside the archive are created.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("data/a.txt"));
            out.write("hello".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("data/README"));
            out.write("nested".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("top.txt"));
            out.write("top".getBytes("UTF-8"));
        }
        long size = obb(true, zip.toByteArray()).length();
        String path = new File(activity.getFilesDir(), "res").getPath();
        // isObbFileExist answers "1" only when both the kind and the exact size match. A size of
        // size + 1, or the patch file that has not been written yet, gives "0".
        assertEquals("1", call("isObbFileExist", obbArgs(path, true, size)));
        assertEquals("0", call("isObbFileExist", obbArgs(path, true, size + 1)));
        assertEquals("0", call("isObbFileExist", obbArgs(path, false, size)));

        permit(false, Manifest.permission.READ_EXTERNAL_STORAGE);
        call("unzipObbFile", obbArgs(path, true, size));
        // With read permission denied, unzipping stops at once, and the denial notice is the only
        // script call.
        assertEquals(Arrays.asList("OBB.onReadObbFilePermissionDenied()"), scriptCalls());

        permit(true, Manifest.permission.READ_EXTERNAL_STORAGE);
        call("unzipObbFile", obbArgs(path, true, size));
        // Waits for the progress call reporting 100.0 before reading the extracted files.
        waitForCall("OBB.onUnzipObbFileProgress(100.0");
        assertEquals("hello", FileUtil.readFile(path + "/data/a.txt"));
        assertEquals("nested", FileUtil.readFile(path + "/data/README"));
        assertEquals("top", FileUtil.readFile(path + "/top.txt"));

        // The patch file's bytes are not a zip archive, but its exact size is passed, so the
        // lookup succeeds and the failure comes from unzipping.
        long bad = obb(false, "not a zip".getBytes("UTF-8")).length();
        call("unzipObbFile", obbArgs(path, false, bad));
        waitForCall("OBB.onUnzipObbFileError()");
    }

    @Test
    public void pushTokenAndTopics() throws Exception {
        launch();
        // The token comes back as the call's result and must equal the one FirebaseMessaging gives
        // for this activity.
        String token = (String) call("getFireBaseFCMToken", "{}");
        assertFalse(token.isEmpty());
        assertEquals(FirebaseMessaging.getInstance().getToken(activity), token);
        call("upFirebaseFCMTopics", "{topicStr:'news'}");
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
        // Clearing the same topic removes it again.
        call("cleanFirebaseFCMTopics", "{topicStr:'news'}");
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("news"));
    }

    @Test
    public void settingsAndStorePagesAreStarted() throws Exception {
        launch();
        call("openPermissionSetting", "{}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:com.lanrato.mro", settings.getDataString());

        call("jumpToMarket", "{}");
        // While no activity can handle a market link, jumpToMarket starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.store";
        store.activityInfo.name = "Store";
        // Once some activity resolves a market details link, jumpToMarket starts one for the app's
        // own package, not for the id registered here.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), store);
        call("jumpToMarket", "{}");
        assertEquals("market://details?id=com.lanrato.mro", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void simCardInfoNeedsPhoneStatePermission() {
        launch();
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setLine1Number("13800000000");
        phone.setReadPhoneStatePermission(true);
        permit(true, Manifest.permission.READ_PHONE_STATE);
        // Pairs each subscriber id with the TelecomType the provider lookup must return; the last
        // one must fall through to other.
        String[][] carriers = {{"460001", "yidong"}, {"460021", "yidong"}, {"460011", "liantong"}, {"460031", "dianxin"}, {"310260", "other"}};
        for (String[] carrier : carriers) {
            phone.setSubscriberId(carrier[0]);
            assertEquals(TelecomType.valueOf(carrier[1]), new SIMCardInfo(activity).getProvidersType());
        }
        assertEquals("13800000000", new SIMCardInfo(activity).getNativePhoneNumber());

        // Without the permission, the number is empty and the provider is other, even though the
        // shadow still holds both values.
        permit(false, Manifest.permission.READ_PHONE_STATE);
        assertEquals("", new SIMCardInfo(activity).getNativePhoneNumber());
        assertEquals(TelecomType.other, new SIMCardInfo(activity).getProvidersType());
    }

    @Test
    public void externalStorageFileIsWrittenAndReadWithPermission() {
        launch();
        permit(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes folder mro, file save.txt while write permission is granted, then reads it back.
        StorageUtils.writeExternalStorage(activity, "mro", "save.txt", "hello");
        assertTrue(StorageUtils.hasExternalStorageFile("mro", "save.txt"));
        assertEquals("hello", StorageUtils.readExternalStorage(activity, "mro", "save.txt"));

        permit(false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once write permission is denied, reading returns an empty string even for the file
        // written earlier, and writing creates no file.
        assertEquals("", StorageUtils.readExternalStorage(activity, "mro", "save.txt"));
        StorageUtils.writeExternalStorage(activity, "mro", "other.txt", "x");
        assertFalse(StorageUtils.hasExternalStorageFile("mro", "other.txt"));
    }

    @Test
    public void permissionResultsReachTheScript() {
        launch();
        // Request code 7 with two permissions, the first granted and the second denied.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // One script call per permission, in the order given, each carrying the request code and
        // the permission's full name.
        assertEquals(Arrays.asList("FUNCLIB.onPermissionResult(7, \"android.permission.RECORD_AUDIO\", true)",
                "FUNCLIB.onPermissionResult(7, \"android.permission.CAMERA\", false)"), scriptCalls());
    }
}
