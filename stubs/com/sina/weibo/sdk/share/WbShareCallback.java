/*
 * Stand-in for the old Sina Weibo SDK's share callback (com.sina.weibo.sdk.share.WbShareCallback),
 * which is not served; only what the share code uses.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
