/*
 * Shows the page named by the "URL" intent extra in a full-screen WebView and lets its scripts
 * call this activity as JavaScriptInterface. Once the page reports ready, closing is left to the
 * page: the back key then calls the page's web_gotopage function, and the activity finishes when
 * the page calls and_gotopage(1), or at once if the page never reported ready. When the page
 * reports an expired cookie through onLoginFail, a fresh cookie is requested for the URL a single
 * time and, on success, the page's web_url_reload function runs.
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

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.webpage.clientInterface.ISDKActionCallbackEx;
import cn.jj.webpage.impl.JJCoreWebCookieManager;

import java.util.Map;

public class QuestionnairePageActivity extends Activity {

	private static final String TAG = "QuestionnairePageActivity";

	private WebView mWebView = null;

	/**
	 * Becomes true after the first onLoginFail request and is never reset, so later calls return
	 * early.
	 */
	private boolean hasRefresh = false;
	String URL = "";

	private boolean isWebPageUsable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		URL = getIntent().getStringExtra("URL");
		LogUtils.logI(TAG, "onCreate url :" + URL);
		if(StringUtils.isEmptyString(URL)){
			LogUtils.logE(TAG, "onCreate url is empty!");
			finish();

			return;
		}

		// Must precede setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout contentBg = new RelativeLayout(this);
		mWebView = new WebView(this);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(param);
		contentBg.addView(mWebView);
		setContentView(contentBg);

		// The client and the bridge are attached before loadUrl so that the first page can already
		// call JavaScriptInterface.
		initWebView();

		mWebView.loadUrl(URL);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		mWebView.setWebViewClient(new WebViewClient() {});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "JavaScriptInterface");
	}

	@Override
	public void onBackPressed() {
		LogUtils.logI(TAG, "onBackPressed isWebPageUsable:" + isWebPageUsable);

		// 判断H5 页面是否有准备完成
		if (isWebPageUsable){
			// The activity stays open here; it closes only when the page answers with
			// and_gotopage(1).
			mWebView.loadUrl("javascript:web_gotopage()");
		}else {
			finish();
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
		// Type 1 closes the activity; any other value is only logged.
		if (1 == type) {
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
	}



	// 网页通知Cookie失效接口
	@JavascriptInterface
	public void onLoginFail() {
		LogUtils.logI(TAG, " onLoginFail hasRefresh:" + hasRefresh);

		// 刷新过请求则直接返回
		if (hasRefresh) {
			return;
		}

		JJCoreWebCookieManager.getInstance(QuestionnairePageActivity.this).requestNewCookie(URL, new ISDKActionCallbackEx() {
			@Override
			public void onActionFinish(int retCode, Map retMap) {
				// retCode 0 is treated as success, and the page then reloads itself through its
				// own web_url_reload function.
				if (retCode == 0) {
					LogUtils.logE(TAG, " onLoginFail requestCookie success!");
					mWebView.loadUrl("javascript:web_url_reload()");

				}
				else {
					LogUtils.logE(TAG, " onLoginFail request new cookie failed!");
				}
			}
		});

		// Set right after the request is issued, not in the callback, so a failed request is not
		// retried either.
		hasRefresh = true;
	}

	@JavascriptInterface
	public void gotoLobby(String strInfo) {
	}
}
