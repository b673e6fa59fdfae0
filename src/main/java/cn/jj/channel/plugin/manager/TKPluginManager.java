/*
 * Runs plugin hooks around calls on a proxied SDK interface. The constructor reads the init config
 * from init.properties, saves it to shared preferences, and turns its "plugin_type" field into an
 * ordered list of plugin types. before() runs the enabled plugins' before hooks; on initInActivity
 * it first lets the privacy-policy plugin show its popup and defers the other hooks until that
 * popup reports back. after() runs every enabled plugin's after hook and, for pluginInvoke,
 * forwards the call to the plugin type named in its arguments. The plugin selected at each step is
 * held in one shared field that each loop overwrites.
 */
package cn.jj.channel.plugin.manager;

import android.app.Activity;
import android.content.Context;

import cn.jj.channel.plugin.manager.separate.TKPluginJJAnlaytics;
import cn.jj.channel.plugin.manager.separate.TKPluginJJPopup;
import cn.jj.router.IGeneralCallback;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.callback.ITKPluginInterface;
import cn.jj.unioncore.def.TKPluginTypeEnum;
import cn.jj.unioncore.utils.ConfigUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组件动态代理类 对外
 */
public class TKPluginManager implements ITKPluginInterface {
    private String TAG = "TKPluginManager";
    /**
     * Nothing but parseParams assigns this, so it is still empty at construction and the file is
     * always read.
     */
    private String jsonConfigs = "";    //配置
    /**
     * Filled once in the constructor, in config order. Duplicate codes stay as repeated entries,
     * and unknown codes stay as PLUGIN_DEFAULT.
     */
    private List<TKPluginTypeEnum> pluginTypes = new ArrayList<>();   //存放插件类型
    /**
     * Reassigned on every loop iteration and read only immediately after being set.
     */
    private TKPluginAbstract pluginSDK = null;

    //构造函数 处理插件初始化参数
    public TKPluginManager(Context context) {
        LogUtils.logI(TAG, "******加载组件模块******");
        this.parseParams(context);    //解析配置参数
    }

    @Override
    public boolean before(final Method method, final Object[] params, final IGeneralCallback callback) {
        // True only when the privacy popup took over and the other before hooks were deferred to
        // its callback.
        boolean actionFlag = false;
        //判断是否有隐私政策协议插件
        if (!pluginTypes.contains(TKPluginTypeEnum.PLUGIN_PRIVACY_POLICY) || !method.getName().equals("initInActivity")) {
            //无隐私政策协议插件 初始化插件
            dealBefore(method, params, callback);
            // When there is no privacy plugin, or the method is not initInActivity, the before
            // hooks run at once and false is returned.
            return actionFlag;
        } else {
            //弹出隐私政策协议
            actionFlag = TKPluginJJPopup.getInstance().dynamicBefore(method, params, new IGeneralCallback() {
                @Override
                public void onMsgResp(int errCode, String result) {
                    LogUtils.logI(TAG, "onMsgResp...");
                    if (callback != null) {
                        callback.onMsgResp(0, "");
                    }
                    //初始化组件
                    dealBefore(method, params, callback);
                }
            });
            // The popup did not take over, because tryShowTermsPopup returned 0, so the hooks run
            // here rather than from the callback.
            if (!actionFlag) {
                //初始化组件
                dealBefore(method, params, callback);
            }
        }
        return actionFlag;
    }

    private void dealBefore(Method method, Object[] params, IGeneralCallback callback) {
        // Only PLUGIN_ANALYSE has a before hook here. The privacy plugin is handled by before()
        // itself, so it maps to null and is skipped.
        for (TKPluginTypeEnum pluginType : pluginTypes) {
            switch (pluginType) {
                case PLUGIN_ANALYSE:
                    pluginSDK = TKPluginJJAnlaytics.getInstance();
                    break;
                default:
                    pluginSDK = null;
                    break;
            }
            if (pluginSDK != null) {
                pluginSDK.dynamicBefore(method, params, callback);
            }
        }
    }

    @Override
    public void after(Method method, Object[] params) {
        // Unlike dealBefore, both known plugin types get their after hook. PLUGIN_DEFAULT entries
        // map to null and are skipped.
        for (TKPluginTypeEnum pluginType : pluginTypes) {
            switch (pluginType) {
                case PLUGIN_ANALYSE:
                    pluginSDK = TKPluginJJAnlaytics.getInstance();
                    break;
                case PLUGIN_PRIVACY_POLICY:
                    pluginSDK = TKPluginJJPopup.getInstance();
                    break;
                default:
                    pluginSDK = null;
                    break;
            }
            if (pluginSDK != null) {
                pluginSDK.dynamicAfter(method, params);
            }
        }
        //调用组件插件方法
        if (method.getName().equals("pluginInvoke")) {
            LogUtils.logI(TAG, "******调用组件SDK方法******");
            pluginMethod(params);
        }
    }

    //调用插件方法
    private void callPluginMethod(TKPluginTypeEnum pluginType, String methodName, Activity activity, String params, ITKChannelCallback callback) {
        // A type listed twice in the config has its command run twice, and a type not configured
        // runs nothing.
        for (TKPluginTypeEnum pluginTypeEnum : pluginTypes) {
            if (pluginType == pluginTypeEnum) {
                //传入的类型
                LogUtils.logI(TAG, "pluginType:" + pluginType);
                //传入的方法
                LogUtils.logI(TAG, "methodName:" + methodName);
                LogUtils.logI(TAG, "params:" + params);
                switch (pluginTypeEnum) {
                    case PLUGIN_ANALYSE:
                        pluginSDK = TKPluginJJAnlaytics.getInstance();
                        break;
                    case PLUGIN_PRIVACY_POLICY:
                        pluginSDK = TKPluginJJPopup.getInstance();
                        break;
                    default:
                        pluginSDK = null;
                        break;
                }
                if (pluginSDK != null) {
                    pluginSDK.pluginMethod(methodName, activity, params, callback);
                }
            }
        }
    }

    private void pluginMethod(Object[] params) {
        // Expects exactly five arguments, in this order: type, method name, activity, parameter
        // string, callback. Any other count only logs an error.
        if (params != null && params.length == 5) {
            TKPluginTypeEnum pluginType = TKPluginTypeEnum.PLUGIN_DEFAULT;
            String methodName = "";
            Activity activity = null;
            String plugParams = "";
            // Arguments of the wrong type fall back to these defaults instead of failing. For
            // example, a non-enum first argument becomes PLUGIN_DEFAULT, which no plugin handles.
            ITKChannelCallback callback = null;
            if (params[0] instanceof TKPluginTypeEnum) {
                pluginType = (TKPluginTypeEnum) params[0];
            }
            if (params[1] instanceof String) {
                methodName = (String) params[1];
            }
            if (params[2] instanceof Activity) {
                activity = (Activity) params[2];
            }
            if (params[3] instanceof String) {
                plugParams = (String) params[3];
            }
            if (params[4] instanceof ITKChannelCallback) {
                callback = (ITKChannelCallback) params[4];
            }
            callPluginMethod(pluginType, methodName, activity, plugParams, callback);
        } else {
            LogUtils.logI(TAG, "params error!");
        }
    }

    //解析配置参数
    private void parseParams(Context context) {
        if (StringUtils.isEmptyString(jsonConfigs)) {
            //直接从文件解析
            jsonConfigs = ConfigUtils.getValueFromFile(context, "init.properties", "initparam_");
            SharedPrefUtils.saveStringData(context, "cn.jj.channel.sp", "sp_config_params", jsonConfigs);
            LogUtils.logI(TAG, "parseParams jsonConfigs:" + jsonConfigs);
        }
        // The field holds numeric codes joined by underscores. "1_2" yields
        // [PLUGIN_PRIVACY_POLICY, PLUGIN_ANALYSE], and "1_x_7" yields [PLUGIN_PRIVACY_POLICY,
        // PLUGIN_DEFAULT], since "x" is skipped and 7 is unknown. An empty or missing field leaves
        // the list empty, so no plugin runs.
        String plugin_type = JSONUtils.getString(jsonConfigs, "plugin_type", "");
        //1_2 根据数据类型添加组件
        if (StringUtils.isEmptyString(plugin_type) == false) {
            List<String> list = Arrays.asList(plugin_type.split("_"));
            for (String type : list) {
                try {
                    pluginTypes.add(pluginTrans(Integer.parseInt(type)));
                } catch (NumberFormatException e) {
                    continue;
                }
            }
        }
        LogUtils.logI(TAG, "pluginTypes:" + pluginTypes.toString());
    }

    /**
     * Codes 1 and 2 map to the two known plugins, and every other number becomes PLUGIN_DEFAULT.
     */
    private TKPluginTypeEnum pluginTrans(int type) {
        TKPluginTypeEnum pluginType;
        switch (type) {
            case 1:
                pluginType = TKPluginTypeEnum.PLUGIN_PRIVACY_POLICY;
                break;
            case 2:
                pluginType = TKPluginTypeEnum.PLUGIN_ANALYSE;
                break;
            default:
                pluginType = TKPluginTypeEnum.PLUGIN_DEFAULT;
                break;
        }
        return pluginType;
    }
}
