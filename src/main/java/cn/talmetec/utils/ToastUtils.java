/*
 * Shows a toast from any thread. On the main thread it displays at once as a short toast, while
 * other threads post to a lazily created main-looper Handler that shows a long toast.
 */
package cn.talmetec.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

    private static Handler mainHandler;

    public static void showToast(final Context context, final String message) {
        if (isMainThread()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private static boolean isMainThread() {
        // myLooper is null on threads without a looper, so those threads count as off the main
        // thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
