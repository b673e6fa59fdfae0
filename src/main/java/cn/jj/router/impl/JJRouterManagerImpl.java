/*
 * Routes responses and notifications between SDK modules through several maps. Per-request
 * callbacks are queued in mGeneralMultiCBs, and handleMessage hands each response synchronously to
 * the head of that queue. When no queue exists, the response is instead posted to the main thread
 * for the global callback. Module callbacks registered by key all receive sendModulesNotify
 * broadcasts, while per-module callbacks stored through addModulesNotifyCallback are consumed once
 * by handleModulesNotifyCallback; these synchronized dispatch methods call listeners while holding
 * the instance lock.
 */
package cn.jj.router.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jj.router.IGeneralCallback;
import cn.jj.router.IGlobalCallback;
import cn.jj.router.IModuleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JJRouterManagerImpl {
    public static final String TAG = "JR.JJRouterManagerImpl";
    public static JJRouterManagerImpl instance;

    public JJRouterManagerImpl() {
        // Field initializers run before this body, so mHandlerCallback is already set and the null
        // initializer of mMainHandler cannot overwrite this main-looper handler.
        mMainHandler = new Handler(Looper.getMainLooper(), mHandlerCallback);
    }

    public Handler mMainHandler = null;

    public Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Posted only by handleMessage: arg1 carries the request id, arg2 the code and obj
                // the message string.
                case 1: {
                    if (null == mGlobalCallback) {
                        Log.e(TAG, "mHandlerCallback: global callback is null! type is " + message.arg1);
                    } else {
                        int requestId = message.arg1;
                        int code = message.arg2;
                        Object obj = message.obj;
                        String msg = null == obj ? "" : String.valueOf(obj);
                        mGlobalCallback.onMsgResp(requestId, code, msg);
                    }
                    return true;
                }
                default:
            }
            // Returning false lets the Handler fall back to its own handleMessage for any other
            // what value.
            return false;
        }
    };

    //  如果mGlobalCallback收到了消息，通过handler切换到主线程
    public IGlobalCallback mGlobalCallback = null;
    public HashMap<Integer, ArrayList<JJGeneralCallbackInfo>> mGeneralMultiCBs = new HashMap<Integer, ArrayList<JJGeneralCallbackInfo>>();
    public HashMap<String, IModuleCallback> mModulesNotify = new HashMap<String, IModuleCallback>();
    public HashMap<String, IGeneralCallback> mModulesNotifyCallbackMap = new HashMap<String, IGeneralCallback>();

    /**
     * Created lazily on first call; JJRouterManager.Holder keeps the instance returned by its
     * first call.
     */
    public static JJRouterManagerImpl sharedInstance() {
        if (null == instance) {
            instance = new JJRouterManagerImpl();
        }

        return instance;
    }

    public void setGlobalCallback(IGlobalCallback cb) {
        // Null is rejected, so once set the global callback can be replaced but never cleared.
        if (null == cb) {
            Log.e(TAG, "setGlobalCallback: cb is null!");
            return;
        }

        mGlobalCallback = cb;
    }

    public synchronized void addCallback(int requestId, IGeneralCallback cb, boolean isAutoRemove) {
        if (null == cb) {
            Log.e(TAG, "addCallback: cb is null!");
            return;
        }

        JJGeneralCallbackInfo cbinfo = new JJGeneralCallbackInfo(cb, isAutoRemove);
        // A non-auto-remove callback replaces the whole queue for that id, while auto-remove
        // callbacks are appended. Example: adding A and then B with auto-remove for id 7 gives [A,
        // B]; a later add of C without auto-remove leaves only [C].
        if (!isAutoRemove) {
            ArrayList<JJGeneralCallbackInfo> arr = new ArrayList<JJGeneralCallbackInfo>();
            arr.add(cbinfo);
            mGeneralMultiCBs.put(requestId, arr);
        } else {
            ArrayList<JJGeneralCallbackInfo> arr = mGeneralMultiCBs.get(requestId);
            if (null == arr) {
                arr = new ArrayList<JJGeneralCallbackInfo>();
                arr.add(cbinfo);
                mGeneralMultiCBs.put(requestId, arr);
            } else {
                arr.add(cbinfo);
            }
        }
    }

    public synchronized void registerModule(String module, IModuleCallback cb) {
        if (null == mModulesNotify) {
            mModulesNotify = new HashMap<String, IModuleCallback>();
        }

        // Registering the same key again replaces the earlier callback.
        mModulesNotify.put(module, cb);
    }

    public synchronized void addModulesNotifyCallback(String module, IGeneralCallback cb) {
        // Empty keys and null callbacks are ignored; a second callback for the same module
        // overwrites the first.
        if (!TextUtils.isEmpty(module) && null != cb) {
            mModulesNotifyCallbackMap.put(module, cb);
        }
    }

    public synchronized void unregisterModule(String module) {
        if (null == mModulesNotify || mModulesNotify.isEmpty()) {
            return;
        }

        mModulesNotify.remove(module);
    }

    synchronized public void removeCallback(int requestId) {
        mGeneralMultiCBs.remove(requestId);
    }

    synchronized public void handleMessage(int requestId, int code, String msg) {
        ArrayList<JJGeneralCallbackInfo> arr = mGeneralMultiCBs.get(requestId);
        if (null == arr || arr.isEmpty()) {
            if (null == mGlobalCallback) {
                Log.e(TAG, "handleMessage: global callback is null! type is " + String.valueOf(requestId));
                return;
            }

            // Posted rather than called directly, so the global callback runs later on the main
            // thread and outside this lock.
            mMainHandler.sendMessage(mMainHandler.obtainMessage(1, requestId, code, msg));
            return;
        }

        // Only the head of the queue receives each response. Example: with [A, B], both
        // auto-remove, the first response reaches A and removes it, the second reaches B and
        // empties the queue, and later responses for that id go to the global callback.
        JJGeneralCallbackInfo cbinfo = arr.get(0);
        if (null == cbinfo || null == cbinfo.getCb()) {
            Log.e(TAG, "handleMessage: general callback is null! type is " + String.valueOf(requestId));
            // The empty entry is dropped and this response goes to nobody, not to the next queued
            // callback.
            arr.remove(0);
            if (arr.isEmpty()) {
                removeCallback(requestId);
            }
            return;
        }

        cbinfo.getCb().onMsgResp(code, msg);
        // A head without auto-remove stays in place and receives every later response for this id
        // until removeCallback.
        if (cbinfo.isAutoRemove()) {
            arr.remove(0);
            if (arr.isEmpty()) {
                removeCallback(requestId);
            }
        }
    }

    synchronized public void handleModulesNotifyCallback(String module, int code, String msg) {
        if (TextUtils.isEmpty(module)) {
            return;
        }

        // remove both fetches and unregisters, so each stored callback fires at most once.
        IGeneralCallback cb = mModulesNotifyCallbackMap.remove(module);
        if (null != cb) {
            cb.onMsgResp(code, msg);
        }
    }

    public synchronized boolean sendModulesNotify(int type, int code, String msg) {
        boolean isHandled = false;
        if (null != mModulesNotify && !mModulesNotify.isEmpty()) {
            Set<Map.Entry<String, IModuleCallback>> hashSet = mModulesNotify.entrySet();
            Iterator<Map.Entry<String, IModuleCallback>> iterator = hashSet.iterator();

            // Every non-null module callback is notified, even after an earlier one has handled
            // the message; the result is true if any returned true.
            while (iterator.hasNext()) {
                Map.Entry<String, IModuleCallback> item = iterator.next();
                IModuleCallback cb = item.getValue();
                if (null != cb) {
                    boolean result = cb.onNotify(type, code, msg);
                    if (result && !isHandled) {
                        isHandled = true;
                    }
                }
            }
        }

        return isHandled;
    }
}
