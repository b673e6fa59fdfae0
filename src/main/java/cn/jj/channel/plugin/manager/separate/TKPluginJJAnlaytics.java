/*
 * Connects the proxied SDK's lifecycle to the analytics library through a lazily created
 * singleton. Before initInActivity it initializes analytics with the application context and an id
 * taken from the call's arguments. After onResume and onPause it forwards those events. The
 * command entry point maps four method names to analytics settings and reads their values from a
 * JSON parameter string. Its before hook always returns false, so it never defers the manager's
 * other work.
 */
package cn.jj.channel.plugin.manager.separate;

import android.app.Activity;

import cn.jj.analytics.JJAnalyticsSDK;
import cn.jj.channel.plugin.manager.TKPluginAbstract;
import cn.jj.router.IGeneralCallback;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;

import java.lang.reflect.Method;

public class TKPluginJJAnlaytics extends TKPluginAbstract {
    private String TAG = "TKPluginJJAnlaytics";
    private static TKPluginJJAnlaytics instance;

    private TKPluginJJAnlaytics() {
        LogUtils.logI(TAG, "******加载JJAnlaytics插件******");
    }
    /**
     * Created on first request. The manager fetches it here on every loop iteration that selects
     * analytics.
     */
    public static TKPluginJJAnlaytics getInstance() {
        if(instance==null){
            synchronized (TKPluginJJAnlaytics.class){
                if(instance==null) {
                    instance = new TKPluginJJAnlaytics();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean dynamicBefore(Method method, Object[] params, final IGeneralCallback callback) {
        // Reads the activity from the first argument and the id from the second. A non-Integer
        // second argument leaves the id at 0.
        if(method.getName().equals("initInActivity")) {
            Activity activity = null;
            int analyticsId = 0;
            if(params[0] instanceof Activity){
                activity = (Activity) params[0];
            }
            if(params[1] instanceof Integer){
                analyticsId = (int) params[1];
            }
            LogUtils.logI(TAG, "BEFORE EXECUTE: JJAnalytics method->init");
            JJAnalyticsSDK.init(activity.getApplicationContext(), analyticsId, "");
        }
        // Analytics initialization never asks the manager to wait.
        return false;
    }

    @Override
    public void dynamicAfter(Method method, Object[] params) {
        // Both lifecycle hooks take the activity from the first argument and pass on its
        // application context.
        if(method.getName().equals("onResume")) {
            Activity activity = null;
            if(params[0] instanceof Activity){
                activity = (Activity) params[0];
            }
            LogUtils.logI(TAG, "AFTER EXECUTE: JJAnalytics method->onResume");
            JJAnalyticsSDK.onResume(activity.getApplicationContext());
        }
        if (method.getName().equals("onPause")) {
            Activity activity = null;
            if(params[0] instanceof Activity){
                activity = (Activity) params[0];
            }
            LogUtils.logI(TAG, "AFTER EXECUTE: JJAnalytics method->onPause");
            JJAnalyticsSDK.onPause(activity.getApplicationContext());
        }
    }

    @Override
    public void pluginMethod(String methodName, Activity activity, String params, ITKChannelCallback callback) {
        LogUtils.logI(TAG, "execute JJAnalytics method->" + methodName);
        if(methodName.equals("setSendDataInterval")) {
            // A missing key uses the fallback passed here: an interval of 10, onlyWifi false, and
            // logging false.
            int interval = JSONUtils.getInt(params, "interval", 10);
            JJAnalyticsSDK.setSendDataInterval(interval);
        } else if (methodName.equals("setSendDataOnlyWifi")) {
            boolean onlyWifi = JSONUtils.getBoolean(params, "onlyWifi", false);
            JJAnalyticsSDK.setSendDataOnlyWifi(onlyWifi);
        } else if (methodName.equals("setLogEnabled")) {
            // The JSON key is spelled "logEnable", without the trailing d.
            boolean logEnabled = JSONUtils.getBoolean(params, "logEnable", false);
            JJAnalyticsSDK.setLogEnabled(logEnabled);
        } else if (methodName.equals("openTestMode")) {
            // openTestMode ignores the parameter string, and any other method name does nothing.
            JJAnalyticsSDK.openTestMode();
        }
    }
}
