/*
 * Stand-in for the Baidu platform SDK's runtime-permission helper (com.baidu.platformsdk.utils.
 * PermissionUtils) and its PermissionListener, which are not served; only what cn/jj/channel/
 * activity/BaiduHDWelcomeActivity uses. It asks the activity for the permissions not yet granted
 * (Activity.requestPermissions); the activity hands the system's answer back through
 * onRequestPermissionsResult, and the listener then hears granted() when every permission was
 * granted, or denied() with the ones that were not. When all are granted already, granted() is
 * posted to the main thread without asking.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final int REQUEST_CODE = 0x0bd1;

    private static PermissionListener pendingListener;

    private PermissionUtils() {
    }

    public interface PermissionListener {
        void granted();

        void denied(List<String> deniedPermissions);
    }

    public static void requestRuntimePermissions(Activity activity, String[] permissions,
            final PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.granted();
                }
            });
            return;
        }
        synchronized (PermissionUtils.class) {
            pendingListener = listener;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The activity's permission answer. Only the answer to this helper's own request reaches the
     * listener, once.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        PermissionListener listener;
        synchronized (PermissionUtils.class) {
            if (requestCode != REQUEST_CODE || pendingListener == null) {
                return;
            }
            listener = pendingListener;
            pendingListener = null;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length
                    || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer means the request was interrupted: nothing was granted.
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.granted();
        } else {
            listener.denied(denied);
        }
    }
}
