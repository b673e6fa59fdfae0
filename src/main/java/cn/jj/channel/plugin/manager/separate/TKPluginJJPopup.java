/*
 * Shows the terms and privacy popup before the proxied initInActivity call, through a lazily
 * created singleton. dynamicBefore asks the popup library to try showing its popup for the
 * activity in the first argument. It returns true when that call returns nonzero, which the
 * manager takes as a signal to wait for the listener. When the listener fires, it always answers
 * the manager's callback with code 0, and on result code 1 it also asks the popup library to exit
 * the application. The after hook only logs, and the command entry point does nothing.
 */
package cn.jj.channel.plugin.manager.separate;

import android.app.Activity;

import cn.jj.channel.plugin.manager.TKPluginAbstract;
import cn.jj.jjtermspopupsdk.ITermsPopupEventListener;
import cn.jj.jjtermspopupsdk.JJTermsPopupSDK;
import cn.jj.router.IGeneralCallback;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;

import java.lang.reflect.Method;

public class TKPluginJJPopup extends TKPluginAbstract {
    private String TAG = "TKPluginJJPopup";
    private static TKPluginJJPopup instance;

    private TKPluginJJPopup() {
        LogUtils.logI(TAG, "******加载JJPush插件******");
    }

    public static TKPluginJJPopup getInstance() {
        if (instance == null) {
            synchronized (TKPluginJJPopup.class) {
                if (instance == null) {
                    instance = new TKPluginJJPopup();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean dynamicBefore(Method method, Object[] params, final IGeneralCallback callback) {
        boolean actionFlag = false;
        if (method.getName().equals("initInActivity")) {
            final Activity activityArg;
            Activity activity = null;
            if (params[0] instanceof Activity) {
                activity = (Activity) params[0];
            }
            // Copied into a final local so the anonymous listener can capture it.
            activityArg = activity;
            LogUtils.logI(TAG, "BEFORE EXECUTE: JJPush method->tryShowTermsPopup");
            int result = JJTermsPopupSDK.getInstance().tryShowTermsPopup(activity, new ITermsPopupEventListener() {
                @Override
                public void onResult(int resultCode, String reason) {
                    // This runs before the result code is checked, so the manager's deferred hooks
                    // run even when the user chooses to exit.
                    callback.onMsgResp(0, "");
                    LogUtils.logI(TAG, "tryShowTermsPopup onResult code:" + resultCode);
                    // 1：退出应用
                    if (1 == resultCode) {
                        JJTermsPopupSDK.getInstance().exitApplication(activityArg);
                    }
                }
            });
            LogUtils.logI(TAG, "tryShowTermsPopup ret:" + result);
            // A nonzero return means the popup is handling the flow. A return of 0 gives false, so
            // the manager runs its hooks itself.
            if (result != 0) {
                actionFlag = true;
            }
        }
        return actionFlag;
    }

    @Override
    public void dynamicAfter(Method method, Object[] params) {
        if (method.getName().equals("initInActivity")) {
            LogUtils.logI(TAG, "BEFORE EXECUTE: JJPush method->initInActivity");
        }
    }

    @Override
    public void pluginMethod(String methodName, Activity activity, String params, ITKChannelCallback callback) {

    }
}
