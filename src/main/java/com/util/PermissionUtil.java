package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.easyndk.classes.AndroidNDKHelper;

/**
 * Runtime permission checks, and the app's settings page where the player grants them.
 */
public class PermissionUtil {

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's details page in the system settings.
     */
    public static void openPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tells the script, for each permission asked, whether it was granted:
     * FUNCLIB.onPermissionResult(requestCode, "permission", granted).
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            AndroidNDKHelper.SendMessage(String.format("FUNCLIB.onPermissionResult(%d, \"%s\", %b)",
                    requestCode, permissions[i], granted));
        }
    }
}
