/*
 * Stand-in for the old Sina Weibo SDK's share handler (com.sina.weibo.sdk.share.WbShareHandler),
 * which is not served; only what the share code uses. The Weibo client can't be had here: a
 * message is checked as the SDK would check it, and the client's answer (sent, or failed) comes
 * back on the main thread through doResultIntent, as it would in a new intent.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity activity;
    private boolean registered = false;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /**
     * A message needs text or an image, and the app must be registered.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean hasContent = message != null && ((message.textObject != null && message.textObject.text != null
                && !message.textObject.text.isEmpty()) || (message.imageObject != null && message.imageObject.bitmap != null));
        final Intent result = new Intent();
        result.putExtra(EXTRA_RESULT, registered && hasContent ? RESULT_OK : RESULT_FAIL);
        if (activity instanceof WbShareCallback) {
            final WbShareCallback callback = (WbShareCallback) activity;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doResultIntent(result, callback);
                }
            });
        }
    }

    /**
     * Reads the client's answer; an intent without one counts as cancelled.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            if (callback != null) {
                callback.onWbShareCancel();
            }
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_CANCEL)) {
            case RESULT_OK:
                callback.onWbShareSuccess();
                break;
            case RESULT_FAIL:
                callback.onWbShareFail();
                break;
            default:
                callback.onWbShareCancel();
                break;
        }
    }
}
