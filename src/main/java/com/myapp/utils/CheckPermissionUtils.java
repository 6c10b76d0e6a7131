/*
 * Checks groups of runtime permissions and returns only the ones that are not granted yet. An
 * empty array means the feature can go ahead without a request.
 */
package com.myapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

//返回尚未授予的权限
public class CheckPermissionUtils {

    public static String[] checkPermissionDownload(Context context) {
        // Download needs both external storage read and write.
        return notGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static String[] checkPermissionScan(Context context) {
        return notGranted(context, Manifest.permission.CAMERA);
    }

    public static String[] checkPermissionVideo(Context context) {
        return notGranted(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The order of the input is kept. For example, with CAMERA granted and RECORD_AUDIO denied,
     * checkPermissionVideo returns just RECORD_AUDIO.
     */
    public static String[] notGranted(Context context, String... permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        // Returns an empty array, not null, when everything is granted.
        return result.toArray(new String[0]);
    }
}
