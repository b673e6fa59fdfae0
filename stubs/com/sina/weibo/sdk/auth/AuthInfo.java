/*
 * Stand-in for the old Sina Weibo SDK's app registration (com.sina.weibo.sdk.auth.AuthInfo),
 * which is not served; only what the share code uses.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
