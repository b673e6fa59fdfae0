/*
 * Wraps an ITKUnion SDK object in a JDK dynamic proxy so that each call made through the proxy's
 * interfaces passes through plugin hooks. getAggProxy stores the target and context, builds the
 * proxy over the interfaces the target's class declares, and reflectively creates the
 * TKPluginManager. invoke first asks the plugin manager's before hook. If that returns true, the
 * target call is deferred until the hook's callback fires; otherwise the target runs at once and
 * the after hook follows.
 */
package cn.jj.opensdk.proxy;

import android.content.Context;
import android.os.Handler;

import cn.jj.router.IGeneralCallback;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.unioncore.callback.ITKPluginInterface;
import cn.jj.unioncore.inter.ITKUnion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * TKSdk代理处理器
 */
public class TKProxyHandler implements InvocationHandler {
    public String TAG = "TKProxyHandler";
    public ITKPluginInterface pluginManager = null;
    // 被代理对象
    public ITKUnion aggProxyTarget = null;
    /**
     * Bound to the main looper of the context passed to getAggProxy.
     */
    public Handler uiHandler = null;
    public Context context;

    public TKProxyHandler() {
    }

    public ITKUnion getAggProxy(ITKUnion tkSdk, Context context) {
        ITKUnion proxy = null;
        try {
            this.context = context;
            uiHandler = new Handler(context.getMainLooper());
            // 得到代理对象
            if (tkSdk != null) {
                // 设置被代理对象
                this.aggProxyTarget = tkSdk;
                // 将被代理对象的接口和类加载器给代理类
                Class classObj = aggProxyTarget.getClass();
                // 动态生成代理对象
                proxy = (ITKUnion) Proxy.newProxyInstance(classObj.getClassLoader(), classObj.getInterfaces(), this);
                // Looked up by name at runtime; if this or the constructor call throws, proxy is
                // already assigned and is still returned, with pluginManager left null.
                Class managerClazz = Class.forName("cn.jj.channel.plugin.manager.TKPluginManager");
                Constructor constructor = managerClazz.getConstructor(Context.class);
                pluginManager = (ITKPluginInterface) constructor.newInstance(context);

            } else {
                LogUtils.logE(TAG, "proxy target is null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when tkSdk is null or when an exception occurred before the proxy was built, for
        // example a null context failing at getMainLooper.
        return proxy;
    }


    @Override
    public Object invoke(Object proxy, Method method, final Object[] args) throws Throwable {
        LogUtils.logI(TAG, "execute method:" + method.getName());
        // One-element array, so the anonymous callback can read a flag that is assigned only after
        // the callback object has been created.
        final boolean[] waitCb = {false};
        // 调用前
        // Without a plugin manager (its class missing or not built) the target runs with no hooks.
        waitCb[0] = pluginManager != null && pluginManager.before(method, args, new IGeneralCallback(){

            @Override
            public void onMsgResp(int code, String msg) {
                LogUtils.logI(TAG, "waitCb[0]:" + waitCb[0]);
                // The flag becomes true only after before() has returned true, so a callback fired
                // synchronously inside before() runs nothing.
                if(waitCb[0]){
                    try {
                        // 运行被代理类方法
                        method.invoke(aggProxyTarget, args);
                        // 调用后
                        pluginManager.after(method, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if(!waitCb[0]){
            // 运行被代理类方法
            Object resultObj = method.invoke(aggProxyTarget, args);
            // 调用后
            if (pluginManager != null) {
                pluginManager.after(method, args);
            }
            return  resultObj;
        }else {
            // Deferred call: the caller of the proxy gets null, and the target's result, produced
            // later in onMsgResp, is discarded.
            return null;
        }
    }

}
