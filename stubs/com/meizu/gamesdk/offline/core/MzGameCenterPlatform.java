/*
 * Stand-in for the Meizu offline game SDK's entry class (com.meizu.gamesdk.offline.core.
 * MzGameCenterPlatform), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelMeizu uses. Meizu's sign-in and billing services are not rebuilt:
 * - login answers success with an account the stand-in makes itself: a uid created once per
 *   install (random, UUID-based) and kept in SharedPreferences, and a session computed from the
 *   uid and the sign-in time;
 * - logout answers success at once;
 * - singlePay never makes the payment: it answers the pay failure code with a message saying so;
 * - orderQueryConfirm finds no paid order waiting for delivery (no payment is ever made), so it
 *   does not answer;
 * - submitSMSPayoff has nothing to confirm and only logs.
 * Answers are delivered on the main thread, as the SDK's UI would.
 */
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MzGameCenterPlatform {
    private static final String TAG = "MzGameCenter(stand-in)";
    private static final String PREFS = "meizu_gamesdk_standin";
    private static final String KEY_UID = "uid";

    /** Answer codes: 0 success; any code other than 0, -1 (paid) and 2 (cancelled) is a failure. */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_PAY_FAILED = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String appId;

    private MzGameCenterPlatform() {
    }

    public static void init(Context context, String appId, String appKey) {
        MzGameCenterPlatform.appId = appId;
        Log.i(TAG, "init appId=" + appId);
    }

    public static void login(Activity activity, final MzLoginListener listener) {
        final String uid = installUid(activity);
        final String session = session(uid, System.currentTimeMillis());
        Log.i(TAG, "login uid=" + uid);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginResult(CODE_SUCCESS, new MzAccountInfo(uid, session), "");
            }
        });
    }

    public static void logout(Activity activity, final MzLoginListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginResult(CODE_SUCCESS, null, "logout");
            }
        });
    }

    public static void singlePay(Activity activity, Bundle payInfo, final MzPayListener listener) {
        final Bundle result = new Bundle();
        if (payInfo != null) {
            result.putString("orderId", payInfo.getString("orderId"));
        }
        Log.i(TAG, "singlePay orderId=" + result.getString("orderId") + ": not made");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(CODE_PAY_FAILED, result,
                        "payment not made: Meizu billing is not available here");
            }
        });
    }

    public static void orderQueryConfirm(Activity activity, MzPayListener listener) {
        // No payment is ever made, so there is no paid order to deliver again.
    }

    public static void submitSMSPayoff(String uid, int type, String orderId, double amount) {
        Log.i(TAG, "submitSMSPayoff uid=" + uid + " orderId=" + orderId + ": nothing to confirm");
    }

    private static synchronized String installUid(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = "mz" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    private static String session(String uid, long time) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((uid + ":" + appId + ":" + time)
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
