/*
 * Listens for the system shutdown broadcast and passes it on to the callback given at construction
 * as code 0 with an empty message; any other action is ignored.
 */
package cn.jj.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;

/**
 * 系统关机广播
 */
public class ShutdownBroadcastReceiver extends BroadcastReceiver {
    private String TAG = "ShutdownBroadcastReceiver";
    private static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

    private ITKChannelCallback shutdownCallback;

    /**
     * @param callback 关机回调
     */
    public ShutdownBroadcastReceiver(ITKChannelCallback callback) {
        this.shutdownCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION_SHUTDOWN)) {
            LogUtils.logI(TAG, "receive shutdown broadcast");
            if (this.shutdownCallback != null) {
                // The callback gets no detail beyond the zero code, and a null callback means the
                // shutdown is only logged.
                shutdownCallback.onMsgResp(0, "");
            }
        }
    }
}
