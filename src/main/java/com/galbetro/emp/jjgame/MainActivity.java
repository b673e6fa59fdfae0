/*
 * Hosts the game page in a WebView and ties it to the channel SDK (TKOpenSDK). onCreate registers
 * the bridge and loads the URL from meta-data; every lifecycle, result and touch callback is then
 * passed on to the SDK. The bridge reaches the public instance methods, which mostly hop onto the
 * UI thread, call the SDK, and answer the page through reply as JSON. Static state (appContext,
 * current, bundleDownloadUrl) lets static helpers such as getLocalStorage and exitApp work without
 * an instance, so they depend on onCreate having run first.
 */
package com.galbetro.emp.jjgame;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jj.channel.provider.CustomFileProvider;
import cn.jj.opensdk.TKOpenSDK;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKChannelTypeEnum;
import cn.jj.unioncore.def.TKUnionConst;

import com.galbetro.emp.jjgame.utils.BundleDownMgr;
import com.galbetro.emp.jjgame.utils.DownloadListener;
import com.galbetro.emp.jjgame.utils.DownloadTask;
import com.galbetro.emp.jjgame.utils.JsFunctionCallBack;
import com.galbetro.emp.jjgame.utils.MyJavascriptInterface;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game: its page in a WebView, whose JavaScript reaches the SDK through the bridge
 * (MyJavascriptInterface under {@link #BRIDGE_NAME}). Every lifecycle call goes on to TKOpenSDK.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * The name the page's JavaScript calls the bridge by.
     */
    public static final String BRIDGE_NAME = "jsBridge";
    /**
     * The meta-data that gives the game page's URL.
     */
    public static final String META_GAME_URL = "game_url";
    /**
     * Name of the SharedPreferences file behind getLocalStorage and setLocalStorage, which is also
     * where preloadBundle looks up each bundle's kept MD5.
     */
    private static final String LOCAL_STORAGE = "jjgame_local_storage";

    /**
     * Where the page's bundles are fetched from: the bundle's name and ".zip" follow it.
     */
    public static String bundleDownloadUrl = "";

    /**
     * Set in onCreate; the static storage helpers read it, so calling them before any onCreate
     * fails.
     */
    private static Context appContext;
    /**
     * The instance exitApp acts on; set in onCreate and cleared in onDestroy only while it still
     * points at that instance.
     */
    private static MainActivity current;

    public WebView mWebView;
    /**
     * 1 after the latest login answered code 0, else 0; read by isCurrentLogin.
     */
    private int loginState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else so the static storage helpers work as soon as the page's
        // scripts start.
        appContext = getApplicationContext();
        current = this;
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the page use its own localStorage, separate from the SharedPreferences store above.
        settings.setDomStorageEnabled(true);
        // Without a WebViewClient, link navigation would be handed to another app instead of
        // staying in this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl so the bridge already exists when the page's first scripts
        // run.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(this), BRIDGE_NAME);
        setContentView(mWebView);
        // A missing game_url meta-data makes getMetaData return "", so an empty URL is loaded.
        mWebView.loadUrl(getMetaData(META_GAME_URL));
        TKOpenSDK.getInstance(this).onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TKOpenSDK.getInstance(this).onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TKOpenSDK.getInstance(this).onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TKOpenSDK.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TKOpenSDK.getInstance(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TKOpenSDK.getInstance(this).onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK's teardown runs before super.onDestroy, while the activity is still intact.
        TKOpenSDK.getInstance(this).onDestroy(this);
        // uninit only when the activity is really finishing, not when it is destroyed to be
        // recreated, such as on a configuration change.
        if (isFinishing()) {
            TKOpenSDK.getInstance(this).uninit();
        }
        // Clears current only if it has not already been set by another instance since.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TKOpenSDK.getInstance(this).onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TKOpenSDK.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TKOpenSDK.getInstance(this).onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TKOpenSDK.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the SDK before the views; the SDK's handling does not change the
        // returned value.
        TKOpenSDK.getInstance(this).dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The text kept under key, "" when there is none.
     */
    public static String getLocalStorage(String key) {
        return appContext.getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setLocalStorage(String key, String value) {
        appContext.getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The channel's exit first; when it agrees (0) the app ends. With no channel, or Meizu's,
     * whose SDK has no exit step, nothing would answer: the app ends at once.
     */
    public static void exitApp() {
        // Captured once so the runnable keeps using this instance even if current changes before
        // it runs.
        final MainActivity activity = current;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TKOpenSDK sdk = TKOpenSDK.getInstance(activity);
                // channelId comes from the map the SDK returns; a null means no channel is set.
                Object channel = sdk.getChannelType().get("channelId");
                if (channel == null || channel == TKChannelTypeEnum.CHANNEL_MEIZU) {
                    activity.endApp();
                    return;
                }
                sdk.exit(activity, new ITKChannelCallback() {
                    @Override
                    public void onMsgResp(int code, String msg) {
                        Log.i(TAG, "exit: " + code + " " + msg);
                        // Any other code leaves the app running, so a refused exit simply returns
                        // to the game.
                        if (code == 0) {
                            activity.endApp();
                        }
                    }
                });
            }
        });
    }

    private void endApp() {
        // finishAffinity closes this task's activities; killing the process afterwards also drops
        // the static fields, so a fresh launch starts from onCreate.
        finishAffinity();
        Process.killProcess(Process.myPid());
    }

    public void print(String msg) {
        Log.i(TAG, "page: " + msg);
    }

    public void copyStr(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("jjgame", text));
            }
        });
    }

    public void activityAllSdk() {
        // Same as openSdk with flag 0.
        openSdk(0);
    }

    public void openSdk(final int flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // flag is passed through unchanged; the result of initialising the SDK is only
                // logged, never sent back to the page.
                TKOpenSDK.getInstance(MainActivity.this).initInActivity(MainActivity.this, flag, new ITKChannelCallback() {
                    @Override
                    public void onMsgResp(int code, String msg) {
                        Log.i(TAG, "initInActivity: " + code + " " + msg);
                    }
                });
            }
        });
    }

    public void loginSdk(final JsFunctionCallBack callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TKOpenSDK.getInstance(MainActivity.this).channelLogin(MainActivity.this, 0, new ITKChannelCallback() {
                    @Override
                    public void onMsgResp(int code, String msg) {
                        // A failed login resets the state to 0 even after an earlier success.
                        loginState = code == 0 ? 1 : 0;
                        // Runs after loginState is set, so the page sees the new state if it calls
                        // isCurrentLogin in its callback.
                        reply(callback, code, msg);
                    }
                });
            }
        });
    }

    public void uploadUserInfo(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TKOpenSDK.getInstance(MainActivity.this).uploadUserInfo(data, new ITKChannelCallback() {
                    @Override
                    public void onMsgResp(int code, String msg) {
                        Log.i(TAG, "uploadUserInfo: " + code + " " + msg);
                    }
                });
            }
        });
    }

    public void doPay(final String data, final JsFunctionCallBack callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // replier wraps the page's callback, so the pay result reaches the page as
                // {"code":..,"msg":..}.
                TKOpenSDK.getInstance(MainActivity.this).doPay(MainActivity.this, data, replier(callback));
            }
        });
    }

    public void getGoodsList(final JsFunctionCallBack callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TKOpenSDK.getInstance(MainActivity.this).getGoodsList(replier(callback));
            }
        });
    }

    public void getOidAndVerify(final JsFunctionCallBack callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TKOpenSDK.getInstance(MainActivity.this).getOIDRequestToken(replier(callback));
            }
        });
    }

    /**
     * Opens the submission page for the game and server; false when there is no channel to open
     * it or it answers at once with a failure. The page's own result is only logged.
     */
    public boolean openSubmissionPage(String gameName, String serverName) {
        // Runs on the calling thread, not posted to the UI thread like most bridge methods.
        TKOpenSDK sdk = TKOpenSDK.getInstance(this);
        // An empty channel map means no channel, so false without calling the SDK.
        if (sdk.getChannelType().isEmpty()) {
            return false;
        }
        // A one-element array so the callback can write the code; it starts at 0, so unless the
        // callback runs with a nonzero code before commonInvoke returns, the method returns true.
        final int[] answer = {0};
        JSONObject params = new JSONObject();
        try {
            params.put("gameName", gameName);
            params.put("serverName", serverName);
            // nickName is always sent empty.
            params.put("nickName", "");
        } catch (JSONException e) {
            return false;
        }
        sdk.commonInvoke(this, TKUnionConst.TK_UNION_METHOD_OPENSUBMISSIONPAGE, params.toString(), new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String msg) {
                Log.i(TAG, "openSubmissionPage: " + code + " " + msg);
                answer[0] = code;
            }
        });
        return answer[0] == 0;
    }

    public void openUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    public void restartApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // CLEAR_TASK with NEW_TASK drops the current task so the launch activity starts
                // over as its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Downloads the APK at url and hands it to the installer.
     */
    public void startUpdate(String url) {
        // Prefers the external cache folder and falls back to the internal one when it is
        // unavailable.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        final File apk = new File(dir, "update.apk");
        // A leftover update.apk from an earlier attempt is removed first, so only the new download
        // is handed to the installer.
        if (apk.exists()) {
            apk.delete();
        }
        new DownloadTask(new DownloadListener() {
            @Override
            public void onSuccess() {
                // The authority is the package name plus ".fileprovider", for example package a.b
                // gives a.b.fileprovider; the installer gets a content URI rather than a file
                // path.
                Uri uri = CustomFileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", apk);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the URI; NEW_TASK starts it in its own
                // task.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "startUpdate: download failed " + url);
            }

            // Pausing, cancelling and progress are ignored; only success and failure do anything.
            @Override
            public void onPause() {
            }

            @Override
            public void onCancle() {
            }

            @Override
            public void onProgress(int process) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, apk.getPath());
    }

    /**
     * The app's meta-data of that name as text, "" when there is none.
     */
    public String getMetaData(String name) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // Non-text meta-data is turned into text, so an integer value 5 gives "5".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads the page in place; the bridge registered in onCreate stays attached.
                mWebView.reload();
            }
        });
    }

    public String getChannleName() {
        return TKOpenSDK.getInstance(this).getChannelName();
    }

    public boolean isSupportLogout() {
        return TKOpenSDK.getInstance(this).isSupport(TKChannelSupportTypeEnum.SUPPORT_LOGOUT);
    }

    public boolean isSupportCloseAccount() {
        return TKOpenSDK.getInstance(this).isSupport(TKChannelSupportTypeEnum.SUPPORT_CLOSE_ACCOUNT);
    }

    public boolean isSupportSetRealidinfo() {
        return TKOpenSDK.getInstance(this).isSupport(TKChannelSupportTypeEnum.SUPPORT_SET_REALIDINFO_BY_API);
    }

    public int getEnvironmentMode() {
        return TKOpenSDK.getInstance(this).getEnvironmentMode(this);
    }

    /**
     * 1 after a successful login, else 0.
     */
    public int isCurrentLogin() {
        // Reflects only logins made through loginSdk during this process.
        return loginState;
    }

    public boolean isNetworkConnected() {
        // The same connectivity check as JJDataUtils.isNetworkConnected, done here with this
        // activity's context.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * params maps each bundle's name to its MD5, e.g. {"main":"9e1c..."}. A bundle whose MD5 is
     * the one kept is not fetched again; the others are fetched from bundleDownloadUrl and
     * unpacked into the game's folder.
     */
    public void preloadBundle(String params) {
        JSONObject bundles;
        try {
            // Text that is not a JSON object is only logged, and nothing is downloaded.
            bundles = new JSONObject(params);
        } catch (JSONException e) {
            Log.e(TAG, "preloadBundle: not a JSON object: " + params);
            return;
        }
        File game = new File(getFilesDir(), "game");
        // The return value is ignored; when the folder already exists mkdirs returns false but the
        // folder is still there.
        game.mkdirs();
        String gameDir = game.getPath();
        Iterator<String> names = bundles.keys();
        while (names.hasNext()) {
            String name = names.next();
            // A non-string MD5 is turned into its text; a missing one gives "".
            String md5 = bundles.optString(name, "");
            // The kept text under the bundle's name is compared with the requested MD5; for
            // {"main":"abc"} with "abc" stored under "main", main is skipped.
            if (md5.equals(getLocalStorage(name))) {
                Log.i(TAG, "preloadBundle: " + name + " is up to date");
                continue;
            }
            // Adds a slash only when missing: base "X" and "X/" both give "X/main.zip" for bundle
            // main.
            String base = bundleDownloadUrl.endsWith("/") ? bundleDownloadUrl : bundleDownloadUrl + "/";
            // Each bundle goes to BundleDownMgr with its target folder, name and expected MD5;
            // this method does not wait for or check the result.
            BundleDownMgr.download(base + name + ".zip", gameDir, name, md5);
        }
    }

    /**
     * Adapts a page callback to the SDK's callback type so every SDK answer goes through reply.
     */
    private ITKChannelCallback replier(final JsFunctionCallBack callback) {
        return new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String msg) {
                reply(callback, code, msg);
            }
        };
    }

    /**
     * Answers the page, on the UI thread, with {"code":..,"msg":..}.
     */
    private void reply(final JsFunctionCallBack callback, int code, String msg) {
        final JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            // A null msg is sent as "" so the page always receives a msg field.
            data.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            // If a put fails, the JSON sent may be missing fields.
            Log.e(TAG, "reply: " + e);
        }
        // SDK answers may arrive on any thread, so the page callback is always invoked on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.callback(data.toString());
            }
        });
    }
}
