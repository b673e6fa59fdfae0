package cn.jj.sdkcomtools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: off the main thread they are posted to it.
 */
public class ToastUtils {

    /**
     * A shortcut to show with Toast.LENGTH_LONG.
     */
    public static void showL(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void show(final Context context, final String text, final int duration) {
        // Matching loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            // The context and text are captured and used only when the main thread runs the post,
            // after this call has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
