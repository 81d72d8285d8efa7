/*
 * Handles runtime permission checks, requests and results. Below API 23 every check passes and
 * requests do nothing. The caller asks with requestPermissions, then forwards the activity's
 * result to onRequestPermissionsResult. That method splits the answers into granted and denied
 * lists for the callbacks. goToAppSetting opens the app's details page in system settings.
 */
package com.tordarel.slidetablayoutlibrary.pms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtils {

    public interface PermissionCallbacks {

        /**
         * perms holds only the granted permissions and may be empty. isAllGranted is true when
         * nothing in the result was denied.
         */
        void onPermissionsAllGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Returns true for an empty list. Otherwise it returns false at the first permission that is
     * not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(perms, requestCode);
        }
    }

    /**
     * 打开应用详情设置页
     */
    public static void goToAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] give granted
        // [CAMERA] and isAllGranted false, and then onPermissionsDenied gets [RECORD_AUDIO]. An
        // empty result gives an empty granted list with isAllGranted true.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Called for every result, including partial ones. onPermissionsDenied follows only when
        // something was denied.
        callbacks.onPermissionsAllGranted(requestCode, granted, denied.isEmpty());
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
