/*
 * Stand-in for the old Sina Weibo SDK's text (com.sina.weibo.sdk.api.TextObject), which is not
 * served; only what the share code uses.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
