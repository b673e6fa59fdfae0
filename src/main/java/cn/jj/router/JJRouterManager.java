package cn.jj.router;

import cn.jj.router.impl.JJRouterManagerImpl;

/**
 * 路由接口
 *
 */
public class JJRouterManager {
    /**
     * Every method below goes through Holder.impl, not this field.
     */
    public static JJRouterManagerImpl impl;

    /**
     * JVM class initialisation runs this once, on first use of any method below, and makes the
     * value visible to all threads.
     */
    public static class Holder {
        public static final JJRouterManagerImpl impl = JJRouterManagerImpl.sharedInstance();

    }

    /**
     * 设置全局回调
     * @param cb
     */
    public static void setGlobalCallback(IGlobalCallback cb) {
        Holder.impl.setGlobalCallback(cb);
    }

    /**
     * 添加回调
     * @param requestId
     * @param cb
     * @param autoRemove
     */
    public static void addCallback(int requestId, IGeneralCallback cb, boolean autoRemove) {
        // With autoRemove false, all callbacks already queued for requestId are replaced. With
        // autoRemove true, cb is appended to the queue.
        Holder.impl.addCallback(requestId, cb, autoRemove);
    }

    /**
     * 移除回调
     * @param requestId
     */
    public static void removeCallback(int requestId) {
        Holder.impl.removeCallback(requestId);
    }

    /**
     * 注册模块回调
     * @param key
     * @param cb
     */
    public static void registerModule(String key, IModuleCallback cb) {
        Holder.impl.registerModule(key, cb);
    }

    /**
     * 注销模块回调
     * @param key
     */
    public static void unregisterModule(String key) {
        Holder.impl.unregisterModule(key);
    }

    /**
     * 发送消息给模块
     * @param type
     * @param code
     * @param msg
     * @return
     */
    public static boolean sendModulesNotify(int type, int code, String msg) {
        // Every registered module is notified. Returns true if any of them reports it handled the
        // message.
        return Holder.impl.sendModulesNotify(type, code, msg);
    }

    /**
     * 处理消息返回
     * @param requestId
     * @param code
     * @param msg
     */
    public static void handleMessage(int requestId, int code, String msg) {
        // Goes to the first callback queued for requestId, or to the global callback on the main
        // thread when none is queued.
        Holder.impl.handleMessage(requestId, code, msg);
    }

    /**
     * 添加模块回调
     * @param key
     * @param cb
     */
    public static void addModulesNotifyCallback(String key, IGeneralCallback cb) {
        Holder.impl.addModulesNotifyCallback(key, cb);
    }

    /**
     * 处理模块消息返回
     * @param key
     * @param code
     * @param msg
     */
    public static void handleModulesNotifyCallback(String key, int code, String msg) {
        Holder.impl.handleModulesNotifyCallback(key, code, msg);
    }

}
