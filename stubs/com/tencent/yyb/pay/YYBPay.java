/*
 * Stand-in for the YYB (Tencent app store) billing service, which can't be had here; only what
 * cn/jj/channel/separate/merged/TKMergedChannelYYB uses. Billing is not rebuilt: pay never makes
 * the payment and answers, on the main thread, the failure code with a message saying so.
 */
package com.tencent.yyb.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class YYBPay {
    private static final String TAG = "YYBPay(stand-in)";
    /** Answer codes: 0 paid, any other a failure. */
    public static final int CODE_PAID = 0;
    private static final int CODE_FAILED = 1;

    public interface PayListener {
        void onPayResult(int code, String orderId, String msg);
    }

    private YYBPay() {
    }

    /**
     * Pays price (yuan) for the order's goods.
     */
    public static void pay(Activity activity, final String orderId, String price, String title, final PayListener listener) {
        Log.i(TAG, "pay order " + orderId + " " + title + " " + price + ": not made");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(CODE_FAILED, orderId, "payment not made: the store's billing is not available here");
            }
        });
    }
}
