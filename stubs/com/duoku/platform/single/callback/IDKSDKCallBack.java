/*
 * Stand-in for the Baidu (DuoKu) offline game SDK's callback (com.duoku.platform.single.callback.
 * IDKSDKCallBack), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelBaidu uses. The SDK answers every request with a JSON string.
 */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String response);
}
