/*
 * Stand-in for the Baidu (DuoKu) offline game SDK's entry class (com.duoku.platform.single.
 * DKPlatform), which is not served; only what cn/jj/channel/separate/offline/TKOfflineChannelBaidu
 * uses. Baidu's sign-in and billing services are not rebuilt: init, the ads init, pause and exit
 * answer at once with success, and a payment is never made: the pay center answers with the
 * failure status (function_status_code 3011). Statistics and the float (suspension) service do
 * nothing. Every answer is a JSON string delivered on the main thread, as the SDK's UI would.
 */
package com.duoku.platform.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DKPlatform {
    private static final String TAG = "DKPlatform(stand-in)";

    /** init answered: the SDK is ready (the code the channel waits for). */
    private static final int FUNCTION_INIT = 5001;
    /** Pay status: the payment failed (the channel reads 3011 and 3013 as failure). */
    private static final int PAY_FAILED = 3011;
    // The function codes below are the stand-in's own; the channel does not read them.
    private static final int FUNCTION_PAY = 3001;
    private static final int FUNCTION_BDGAME_INIT = 7001;
    private static final int FUNCTION_BDGAME_PAUSE = 7002;
    private static final int FUNCTION_BDGAME_EXIT = 7003;

    private static final DKPlatform INSTANCE = new DKPlatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialised;

    private DKPlatform() {
    }

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * The three middle arguments (the call site passes null for each) carry nothing the stand-in
     * needs.
     */
    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode,
            Object categoryInfo, Object approveInfo, Object splashInfo, IDKSDKCallBack callback) {
        Log.i(TAG, "init landscape=" + landscape + " mode=" + mode);
        initialised = true;
        answer(callback, response(FUNCTION_INIT, 0, "init success"));
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, response(FUNCTION_BDGAME_INIT, 0, "init success"));
    }

    public void bdgamePause(Activity activity, IDKSDKCallBack callback) {
        answer(callback, response(FUNCTION_BDGAME_PAUSE, 0, "paused"));
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, response(FUNCTION_BDGAME_EXIT, 0, "exit"));
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
    }

    public void stopSuspenstionService(Activity activity) {
    }

    /**
     * The pay center. The five middle arguments (the call site passes null for each) carry nothing
     * the stand-in needs.
     */
    public void invokePayCenterActivity(Activity activity, GamePropsInfo info, Object arg2,
            Object arg3, Object arg4, Object arg5, Object arg6, IDKSDKCallBack callback) {
        payNotMade(info, null, callback);
    }

    /** The pay center with a pay way chosen ("tencentmm", "alipay"). */
    public void invokePayCenterActivity(Activity activity, GamePropsInfo info,
            IDKSDKCallBack callback, String payWay) {
        payNotMade(info, payWay, callback);
    }

    private void payNotMade(GamePropsInfo info, String payWay, IDKSDKCallBack callback) {
        Log.i(TAG, "pay " + info + " payWay=" + payWay + " (init=" + initialised + "): not made");
        answer(callback, response(FUNCTION_PAY, PAY_FAILED,
                "payment not made: Baidu billing is not available here"));
    }

    private static String response(int functionCode, int statusCode, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("function_code", functionCode);
            json.put("function_status_code", statusCode);
            json.put("function_message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private void answer(final IDKSDKCallBack callback, final String response) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
