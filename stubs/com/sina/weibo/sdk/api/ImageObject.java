/*
 * Stand-in for the old Sina Weibo SDK's image (com.sina.weibo.sdk.api.ImageObject), which is not
 * served; only what the share code uses.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
