/*
 * Stand-in for the Gionee offline game SDK's pay entry (com.gionee.game.offlinesdk.floatwindow.
 * pay.GamePlayByTradeData), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelJinLi uses. Gionee's billing service is not rebuilt: a payment is never made,
 * and pay answers onFail, on the main thread, with a message saying so.
 */
package com.gionee.game.offlinesdk.floatwindow.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GamePlayByTradeData {
    private static final String TAG = "GioneePay(stand-in)";
    /** onFail status: the payment was not made. */
    private static final String STATUS_PAY_FAILED = "pay_failed";

    private static final GamePlayByTradeData INSTANCE = new GamePlayByTradeData();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GamePlayByTradeData() {
    }

    public static GamePlayByTradeData getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, final PayGameCallback callback) {
        Log.i(TAG, "pay " + orderInfo + ": not made");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(STATUS_PAY_FAILED,
                        "payment not made: Gionee billing is not available here");
            }
        });
    }
}
