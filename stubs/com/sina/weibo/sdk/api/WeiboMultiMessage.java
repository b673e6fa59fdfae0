/*
 * Stand-in for the old Sina Weibo SDK's message (com.sina.weibo.sdk.api.WeiboMultiMessage),
 * which is not served; only what the share code uses.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
