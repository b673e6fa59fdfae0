/*
 * Stand-in for the Baidu game SDK's (HD) answer listener (com.baidu.gamesdk.IResponse), which is
 * not served; only what cn/jj/channel/activity/BaiduHDWelcomeActivity uses.
 */
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
