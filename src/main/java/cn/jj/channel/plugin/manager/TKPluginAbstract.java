/*
 * Defines what every plugin provides: hooks that run before and after a proxied method call, and a
 * named command entry point that takes an activity, a parameter string and a callback.
 */
package cn.jj.channel.plugin.manager;

import android.app.Activity;

import cn.jj.router.IGeneralCallback;
import cn.jj.unioncore.callback.ITKChannelCallback;

import java.lang.reflect.Method;

/**
 * 插件子类抽象类
 */
public abstract class TKPluginAbstract {
    public abstract boolean dynamicBefore(Method method, Object[] params, IGeneralCallback callback);

    public abstract void dynamicAfter(Method method, Object[] params);

    public abstract void pluginMethod(String methodName, Activity activity, String params, ITKChannelCallback callback);
}
