/*
 * Stand-in for the Sogou single-game SDK's entry class (com.sogou.singlegame.sdk.
 * SogouGamePlatform) and its Builder, which are not served; only what cn/jj/channel/separate/
 * offline/TKOfflineChannelSoGou uses. Sogou's billing service is not rebuilt: init answers
 * initSuccess, a payment is never made (payFail, with a message saying so), and exit answers
 * onCompleted at once. The float menu only records whether it is showing; the log switch only
 * turns on this stand-in's own log lines. Answers are delivered on the main thread, as the SDK's
 * UI would.
 */
package com.sogou.singlegame.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sogou.singlegame.sdk.bean.PayParam;
import com.sogou.singlegame.sdk.listener.InitCallbackListener;
import com.sogou.singlegame.sdk.listener.OnExitListener;
import com.sogou.singlegame.sdk.listener.PayCallbackListener;
import com.sogou.singlegame.sdk.view.FloatMenu;

public class SogouGamePlatform {
    private static final String TAG = "SogouGame(stand-in)";
    /** payFail code: the payment was not made. */
    private static final int PAY_FAILED = -1;

    private static SogouGamePlatform instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Config config;
    private boolean logInfo;

    private SogouGamePlatform(Config config) {
        this.config = config;
        this.logInfo = config != null && config.developMode;
    }

    /** Builds the platform from the settings, once; init answers through the settings' listener. */
    public static synchronized SogouGamePlatform getInstance(Config config) {
        if (instance == null || instance.config == null) {
            instance = new SogouGamePlatform(config);
            instance.init();
        }
        return instance;
    }

    /** The platform built before; one that was never given settings pays nothing either. */
    public static synchronized SogouGamePlatform getInstance() {
        if (instance == null) {
            instance = new SogouGamePlatform(null);
        }
        return instance;
    }

    private void init() {
        final InitCallbackListener listener = config.initListener;
        log("init appName=" + config.appName);
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess();
            }
        });
    }

    public void openLogInfo() {
        logInfo = true;
    }

    public FloatMenu createFloatMenu(Activity activity, boolean showAtRight) {
        return new FloatMenu(activity);
    }

    public void pay(Activity activity, PayParam payParam, final PayCallbackListener listener) {
        log("pay " + payParam + ": not made");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.payFail(PAY_FAILED,
                        "payment not made: Sogou billing is not available here", null);
            }
        });
    }

    public void exit(final OnExitListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted();
            }
        });
    }

    private void log(String message) {
        if (logInfo) {
            Log.i(TAG, message);
        }
    }

    /** The settings Builder.build() makes, handed to getInstance. */
    public static final class Config {
        private final String appKey;
        private final String appName;
        private final Context context;
        private final boolean developMode;
        private final InitCallbackListener initListener;

        private Config(Builder builder) {
            this.appKey = builder.appKey;
            this.appName = builder.appName;
            this.context = builder.context;
            this.developMode = builder.developMode;
            this.initListener = builder.initListener;
        }
    }

    public static class Builder {
        private String appKey;
        private String appName;
        private Context context;
        private boolean developMode;
        private InitCallbackListener initListener;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder attachContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder developMode(boolean developMode) {
            this.developMode = developMode;
            return this;
        }

        public Builder initListener(InitCallbackListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
