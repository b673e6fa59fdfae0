/*
 * Pairs a response callback with whether it is dropped after one delivery; the router queues these
 * per request id.
 */
package cn.jj.router.impl;

import cn.jj.router.IGeneralCallback;

public class JJGeneralCallbackInfo {
    public IGeneralCallback cb;
    public boolean isAutoRemove;

    public JJGeneralCallbackInfo(IGeneralCallback cb, boolean isAutoRemove) {
        this.cb = cb;
        this.isAutoRemove = isAutoRemove;
    }

    public IGeneralCallback getCb() {
        return cb;
    }

    public boolean isAutoRemove() {
        return isAutoRemove;
    }
}
