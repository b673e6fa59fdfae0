/*
 * Sets up two SDKs when the process starts: the QbSdk web core and the TKOpenSDK channel SDK.
 * attachBaseContext hands the context to the channel SDK first. onCreate then applies QbSdk
 * settings, starts the web core setup through initQbsdk, and initialises the channel SDK with a
 * callback that only logs its result. onTerminate passes shutdown on to the channel SDK, and every
 * QbSdk listener here only logs.
 */
package com.galbetro.emp.jjgame;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jj.opensdk.TKOpenSDK;
import cn.jj.unioncore.callback.ITKChannelCallback;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;


public class APPAplication extends Application {
    private String TAG = "EmpireApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // The settings map is passed to initTbsSettings before initQbsdk calls initX5Environment,
        // so these loader options are already set when environment setup starts.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        initQbsdk();
        // 调用Application的onCreate之后调用
        TKOpenSDK.getInstance(this).initInApplication(this, new ITKChannelCallback() {
            @Override
            public void onMsgResp(int msgType, String msg) {
                Log.i(TAG, "渠道SDK Application初始化结果：" + msgType);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 调用Application的attachBaseContext之后调用
        TKOpenSDK.getInstance(this).attachBaseContext(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this channel SDK
        // hook may never run on real devices.
        super.onTerminate();
        TKOpenSDK.getInstance(this).onTerminate();
    }

    private void initQbsdk(){
        // Lets the web core download over mobile data as well as Wi-Fi; setCoreMinVersion then
        // sets the lowest core version the SDK will accept.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setCoreMinVersion(QbSdk.CORE_VER_ENABLE_202207);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                //tbs内核下载完成回调
                Log.i(TAG, "onDownloadFinished: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                //内核安装完成回调，
                Log.i(TAG, "onInstallFinished: " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                //下载进度监听
                Log.i(TAG, "Core Downloading: " + i);
            }
        });

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d(TAG, " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }
}
