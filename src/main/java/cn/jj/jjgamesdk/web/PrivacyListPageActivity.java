/*
 * Shows a full-screen WebView page whose address and app ID come from a JSON string in the
 * "LaunchParam" intent extra, and lets page scripts call this activity as JavaScriptInterface.
 * Each load, both at start and when the page asks for another address through startweb or
 * startWebNew, first sets an appID cookie for that address and then loads it. The back key and the
 * page's and_gotopage(1) call step back through the WebView history and close the activity once it
 * is empty. The page reports readiness through and_gotopage(3, msg), which only sets a flag that
 * is logged.
 */
package cn.jj.jjgamesdk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jj.sdkcomcore.utils.UrlUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.webpage.impl.JJCoreWebCookieManager;

public class PrivacyListPageActivity extends Activity{

    static final String TAG = "PrivacyListPageActivity";
    private String strUrl = "";
    private String strAppID = "";

    WebView mWebView = null;
    /**
     * Set by and_gotopage(3, msg); in this class it is only read for the back-press log.
     */
    private boolean isWebPageUsable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String strFullInfo = getIntent().getStringExtra("LaunchParam");
        // Without launch parameters there is nothing to load, so the activity closes before any
        // view is built.
        if (StringUtils.isEmptyString(strFullInfo)) {
            LogUtils.logE(TAG, "onCreate launchParam is empty!");
            finish();
            return;
        }
        // Has to come before setContentView below, because Android rejects window features
        // requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // URL and AppID are read from the same JSON string, each with an empty string as the
        // default passed to JSONUtils.
        strUrl = JSONUtils.getString(strFullInfo, "URL", "");
        strAppID = JSONUtils.getString(strFullInfo, "AppID", "");
        RelativeLayout contentBg = new RelativeLayout(this);
        mWebView = new WebView(this);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(param);
        contentBg.addView(mWebView);
        setContentView(contentBg);

        // initWebView loads strUrl and builds the cookie from strAppID, so it has to run after
        // both are parsed above.
        initWebView();
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView(){
        // A WebViewClient with no overrides keeps link navigation inside this WebView instead of
        // handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {});
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes the public @JavascriptInterface methods of this activity to page scripts as
        // window.JavaScriptInterface.
        mWebView.addJavascriptInterface(this, "JavaScriptInterface");


        loadUrlWithCookies(strUrl);
    }

    private void loadUrlWithCookies(String url){
        // The cookie is registered under the plain url, while the address actually loaded is the
        // value returned by UrlUtils.appendTimeStamp(url).
        String cookie = "appID=" + strAppID;
        JJCoreWebCookieManager.getInstance(this).setCookies(url, cookie);
        mWebView.loadUrl(UrlUtils.appendTimeStamp(url));
    }


    @Override
    public void onBackPressed() {
        LogUtils.logI(TAG, "onBackPressed  isWebPageUsable: " + isWebPageUsable);
        // History is used up first; only when there is no earlier page does the default back
        // handling close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        WebViewConfigUtils.destoryWebView(mWebView);
        super.onDestroy();
    }


    @JavascriptInterface
    public void and_gotopage(int type) {
        LogUtils.logI(TAG, " and_gotopage code:" + type);
        if (1 == type) {
            backInMainThread();
        }
    }

    @JavascriptInterface
    public void and_gotopage(int type, String msg) {
        LogUtils.logI(TAG, " and_gotopage code:" + type + ", msg:" + msg);
        if (3 == type) {
            // 准备完毕
            isWebPageUsable = true;
        }
    }

    @JavascriptInterface
    public void gotoLobby(String strInfo) {
    }

    @JavascriptInterface
    public void startweb(String strUrl, String strTitle) {
        LogUtils.logI(TAG, "startweb url:" + strUrl + ", title:" + strTitle);
        loadUrlInMainThread(strUrl);
    }

    @JavascriptInterface
    public void startWebNew(String strUrl, String strTitle, boolean isHideBack) {
        LogUtils.logI(TAG, "startWebNew url:" + strUrl + ", title:" + strTitle + ", isHideBack:" + isHideBack);
        loadUrlInMainThread(strUrl);
    }

    private void backInMainThread(){
        // WebView methods and finish() are run on the UI thread because JavaScript bridge calls
        // come in on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
    }

    private void loadUrlInMainThread(final String url){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrlWithCookies(url);
            }
        });
    }

    private void showToast(final String strInfo) {
        // Toast.show() is posted to the UI thread so the method can be called from a bridge
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PrivacyListPageActivity.this, strInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
