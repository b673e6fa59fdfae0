/*
 * Shows a full-screen WebView for the page named by the "URL" intent extra and exposes this
 * activity to that page's JavaScript as "JavaScriptInterface". The page drives the activity
 * through the bridge methods: it can close the activity, take over the back key, open links in the
 * system browser, and record whether the user applied for or revoked the account closure. When the
 * activity is destroyed, that recorded status is turned into a result code and reported to
 * TKWebPageManagerImpl.
 */
package cn.jj.jjgamesdk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.webpage.impl.TKWebPageManagerImpl;

public class JJCloseAccountActivity extends Activity {
    private static final String TAG = "JJCloseAccountActivity";
    private String URL = "";
    private WebView mWebView = null;
    private boolean isWebPageUsable = false; // 是否可用（支持）原生返回js方法
    private int userStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        URL = getIntent().getStringExtra("URL");
        // On an empty URL the activity finishes before any view is built, yet onDestroy still runs
        // and reports 10342, because userStatus is still 0.
        if (StringUtils.isEmptyString(URL)) {
            LogUtils.logE(TAG, "onCreate url is empty!");
            finish();
            return;
        }
        // 无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout layout = new RelativeLayout(this);
        mWebView = new WebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        layout.addView(mWebView);
        // 设置显示内容
        this.setContentView(layout);
        // 设置webview控制
        initWebView();
        // 加载webPage
        mWebView.loadUrl(URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading url itself; the choice is left to
                // WebViewConfigUtils, which gets both the starting URL and the clicked one.
                return WebViewConfigUtils.openForeignUrl(JJCloseAccountActivity.this, URL, url);
            }
        });
        WebViewConfigUtils.setLocalStorage(mWebView, this, 8388608L);// 8M
        mWebView.getSettings().setJavaScriptEnabled(true);
        // On API 17 and later, the page can call only the methods marked @JavascriptInterface
        // below.
        mWebView.addJavascriptInterface(this, "JavaScriptInterface");
    }

    @Override
    public void onBackPressed() {
        LogUtils.logI(TAG, "onBackPressed  isWebPageUsable: " + isWebPageUsable);
        if (isWebPageUsable) {
            // Back stays inside the page; the activity remains open until the page calls
            // and_gotopage(1).
            mWebView.loadUrl("javascript:web_gotopage()");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        WebViewConfigUtils.destoryWebView(mWebView);
        int resultCode = 0;
        // Status 1 becomes 10341, status 2 becomes 10340, and anything else, including the
        // untouched 0, becomes 10342; this runs on every destroy, whatever the cause.
        if (1 == userStatus) {
            resultCode = 10341;
        } else if (2 == userStatus) {
            resultCode = 10340;
        } else {
            resultCode = 10342;
        }
        TKWebPageManagerImpl.getInstance(this).notifyJJCloseAccountPageResult(resultCode, "");
        super.onDestroy();
    }

    @JavascriptInterface
    public void and_gotopage(int code) {
        LogUtils.logI(TAG, " and_gotopage code:" + code);
        // 关闭页面
        if (1 == code) {
            finish();
        }
    }

    @JavascriptInterface
    public void and_gotopage(int code, String msg) {
        LogUtils.logI(TAG, " and_gotopage code:" + code + ", msg:" + msg);
        // 网页支持原生返回
        if (3 == code) {
            // Once set, the flag is never cleared, so every later back press goes to the page.
            isWebPageUsable = true;
        }
    }

    @JavascriptInterface
    public void gotoLobby(String jsonStr) {
        LogUtils.logI(TAG, " gotoLobby jsonstr:" + jsonStr);
        // "type" defaults to 0 when it is absent, so only an explicit type 2 does anything.
        int nOpenType = JSONUtils.getInt(jsonStr, "type", 0);
        if (2 == nOpenType) {
            // 打开系统浏览器
            String url = JSONUtils.getString(jsonStr, "url", "");
            openSystemBrowser(url);
        }
    }

    private void openSystemBrowser(String url) {
        if (StringUtils.isEmptyString(url)) {
            LogUtils.logE(TAG, "openSystemBrowser, url is empty");
            return;
        }
        PackageUtils.lauchUrl(this, url);
    }

    @JavascriptInterface
    public void revokeCancelAccount() {
        LogUtils.logI(TAG, " revokeCancelAccount ");
        // The last call wins: apply followed by revoke leaves 2, which is reported as 10340.
        userStatus = 2;
    }

    @JavascriptInterface
    public void applyCancelAccount() {
        LogUtils.logI(TAG, " applyCancelAccount ");
        userStatus = 1;
    }
}
