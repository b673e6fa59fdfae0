/*
 * Answers permission questions from the platform: which permission name to request on the running
 * Android version, whether the app's manifest requests a permission, and whether one is granted
 * right now.
 */
package cn.jj.sdkcomtools.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    /**
     * The permission that reads pictures: READ_MEDIA_IMAGES from Android 13, before it
     * READ_EXTERNAL_STORAGE.
     */
    public static String getReadMediaImagePermissionName() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * From Android 10 an app writes its own files without the permission.
     */
    public static boolean hasWriteExternalStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= 29
                || checkHasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isDeclarePermissionInAM(Context context, String permission) {
        try {
            // GET_PERMISSIONS is needed, or requestedPermissions is left null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions lists the manifest's uses-permission entries and is null when
            // there are none.
            if (info.requestedPermissions != null) {
                for (String declared : info.requestedPermissions) {
                    if (declared.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager cannot find the app's own package.
            return false;
        }
        return false;
    }

    public static boolean checkHasPermission(Context context, String permission) {
        // Context.checkSelfPermission exists from Android 6.0 (API 23); it reports the grant state
        // at the moment of the call.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
