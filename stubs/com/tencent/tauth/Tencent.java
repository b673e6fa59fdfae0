/*
 * Stand-in for the QQ Open SDK's entry class (com.tencent.tauth.Tencent), which is not served;
 * only what the share code and the YYB channel use. QQ itself can't be had here: a share is
 * checked as the SDK would check it and then answered, on the main thread, as if QQ had sent it
 * (onComplete), or refused (onError) when the request can't be sent; a login answers with this
 * install's QQ account (an openid made once and kept) and a new access token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static boolean permissionGranted = false;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static boolean isPermissionNotGranted() {
        return !permissionGranted;
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return appId == null || appId.isEmpty() ? null : new Tencent(appId);
    }

    /**
     * Signs in: onComplete({"ret":0,"openid":..,"access_token":..,"expires_in":..}).
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("com.tencent.tauth", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", "");
        if (openId.isEmpty()) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openId).apply();
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * req_type 1 (a link) needs targetUrl and title; req_type 5 (an image) needs an existing
     * imageLocalUrl. QZone is chosen by cflag 1.
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        int reqType = params.getInt("req_type", 0);
        final UiError error;
        if (!permissionGranted) {
            error = new UiError(-6, "permission not granted", "call setIsPermissionGranted first");
        } else if (reqType == 1 && (isEmpty(params.getString("targetUrl")) || isEmpty(params.getString("title")))) {
            error = new UiError(-6, "targetUrl and title are required", params.toString());
        } else if (reqType == 5 && (isEmpty(params.getString("imageLocalUrl"))
                || !new File(params.getString("imageLocalUrl")).exists())) {
            error = new UiError(-6, "imageLocalUrl is not a file", String.valueOf(params.getString("imageLocalUrl")));
        } else if (reqType != 1 && reqType != 5) {
            error = new UiError(-5, "req_type not supported", String.valueOf(reqType));
        } else {
            error = null;
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("appid", appId);
            response.put("req_type", reqType);
            response.put("target", params.getInt("cflag", 0) == 1 ? "qzone" : "friend");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete(response);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * A result QQ sends back: RESULT_OK completes, RESULT_CANCELED cancels, anything else fails.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(new JSONObject());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", String.valueOf(data)));
        }
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
