/*
 * Shows a reward page from the "URL" intent extra in a full-screen WebView with local storage and
 * a JavaScriptInterface bridge, and reports how the page ended to TKWebPageManagerImpl as a result
 * code. gotoLobby reports 10301 after clearing all cookies, or 10302, and then finishes; onDestroy
 * reports 10300 whenever the activity is destroyed. Links the WebView would follow, and addresses
 * the page sends through and_gotopage(2, url), go first to WebViewConfigUtils.openForeignUrl and
 * are loaded here only when it returns false. Back presses go to the page's web_gotopage once it
 * reports ready, and an expired cookie triggers a single refresh request.
 */
package cn.jj.jjgamesdk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.webpage.clientInterface.ISDKActionCallbackEx;
import cn.jj.webpage.impl.JJCoreWebCookieManager;
import cn.jj.webpage.impl.TKWebPageManagerImpl;

import java.util.Map;

public class RewardPageActivity extends Activity {

	private static final String TAG = "RewardPageActivity";

	private boolean hasRefresh = false;
	private String URL = "";

	private WebView mWebView = null;
	private boolean isWebPageUsable = false;

	private String mCallbackFuncName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		URL = getIntent().getStringExtra("URL");
		LogUtils.logI(TAG, "onCreate url:" + URL);
		if(StringUtils.isEmptyString(URL)){
			LogUtils.logE(TAG, "onCreate url is empty!");
			finish();

			return;
		}

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout contentBg = new RelativeLayout(this);
		mWebView = new WebView(this);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(param);
		contentBg.addView(mWebView);
		setContentView(contentBg);

		initWebView();

		mWebView.loadUrl(URL);
	}

	@Override
	protected void onDestroy() {
		// 页面关闭结果
		notifyRewardOperateResultWithoutFinish(10300, "");
		WebViewConfigUtils.destoryWebView(mWebView);
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The launch URL and the target are both passed; true means openForeignUrl took
				// the address and the WebView does not load it, false lets the WebView navigate
				// itself.
				return WebViewConfigUtils.openForeignUrl(RewardPageActivity.this, URL, url);
			}
		});
		// 8 * 1024 * 1024L is 8388608 bytes, i.e. 8 MiB, passed as a long.
		WebViewConfigUtils.setLocalStorage(mWebView, this, 8 * 1024 * 1024L);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "JavaScriptInterface");
	}

	@Override
	public void onBackPressed() {
		LogUtils.logI(TAG, " onBackPressed isWebPageUsable:" + isWebPageUsable);

		// 判断H5 页面是否有准备完成
		if (isWebPageUsable){
			// The page decides what back means; the activity closes when the page calls
			// and_gotopage(1) or gotoLobby with type 1 or 4.
			mWebView.loadUrl("javascript:web_gotopage()");
		}else {
			finish();
		}
	}

	@JavascriptInterface
	public void and_gotopage(int type) {
		LogUtils.logI(TAG, " and_gotopage code:" + type);
		if (1 == type) {
			// 点击退出
			finish();
		}
	}

	@JavascriptInterface
	public void and_gotopage(int type, String msg) {
		LogUtils.logI(TAG, " and_gotopage code:" + type + ", msg:" + msg);

		if (3 == type) {
			// 准备完毕
			isWebPageUsable = true;
		}

		// 加载网页传入的地址
		if (2 == type && !StringUtils.isEmptyString(msg) && !WebViewConfigUtils.openForeignUrl(this, URL, msg)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(msg);
				}
			});
		}
	}


	@JavascriptInterface
	public void gotoLobby(String strInfo) {
		LogUtils.logI(TAG, " gotoLobby jsonstr:" + strInfo);
		// cbtype is read only for logging, while type picks the action; both use 0 as the default
		// passed to JSONUtils, and types other than 1 and 4 do nothing.
		int errCode = JSONUtils.getInt(strInfo, "cbtype", 0);
		int gotoType = JSONUtils.getInt(strInfo, "type", 0);
		LogUtils.logI(TAG, " gotoLobby error cbtype:" + errCode);

		if( 1 == gotoType){
			// 清除cookie后通知结果并关闭页面
			JJCoreWebCookieManager.getInstance(this).removeAllCookies();
			notifyRewardOperateResult(10301, "");
		}

		if( 4 == gotoType){
			notifyRewardOperateResult(10302, "");
		}

	}

	// 网页通知Cookie失效接口
	@JavascriptInterface
	public void onLoginFail() {
		LogUtils.logE(TAG, " onLoginFail hasRefresh:" + hasRefresh);

		// 刷新过请求则直接返回
		if (hasRefresh) {
			return;
		}

		// retCode 0 counts as success, after which the page reloads itself through its
		// web_url_reload function.
		JJCoreWebCookieManager.getInstance(this).requestNewCookie(URL, new ISDKActionCallbackEx() {
			@Override
			public void onActionFinish(int retCode, Map retMap) {
				if (retCode == 0) {
					mWebView.loadUrl("javascript:web_url_reload()");
				}
				else {
					LogUtils.logE(TAG, " onLoginFail request new cookie failed!");
				}
			}
		});

		// Set once the request is issued, so later onLoginFail calls return early even if the
		// refresh failed.
		hasRefresh = true;
	}

	private void notifyRewardOperateResult(final int retCode, final String msg){
		// The report runs on the UI thread with the application context, while finish() below is
		// requested straight away without waiting for the posted report.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TKWebPageManagerImpl.getInstance(getApplicationContext()).notifyRewardPageResult(retCode, msg);
			}
		});

		finish();
	}

	private void notifyRewardOperateResultWithoutFinish(final int retCode, final String msg){
		// Sends the same report as notifyRewardOperateResult but leaves the activity open;
		// onDestroy uses it since finishing is already underway there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TKWebPageManagerImpl.getInstance(getApplicationContext()).notifyRewardPageResult(retCode, msg);
			}
		});

	}
}
