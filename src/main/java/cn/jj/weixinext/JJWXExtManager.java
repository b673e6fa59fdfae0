/*
 * Keeps one shared manager that registers the app with the WeChat SDK and sends login, share and
 * mini program requests through it. Each request method stores its caller's callback only after
 * the SDK accepts the request. The matching deal method later receives the result from
 * WXEntryBaseActivity and passes it to that stored callback. Results are routed by this stored
 * state, so a later request of the same kind replaces the callback that the next result reaches.
 */
package cn.jj.weixinext;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Function: 微信的功能管理。主要提供微信登录、微信授权、微信分享、打开小程序等功能
 */

public class JJWXExtManager {
	private static final String TAG = "JJWXExtManager";
	private Context ctx = null;
	private IWXAPI wxapi = null;
	/**
	 * Set by loginWithWX only on success, but by loginWithWXQRCode on every call; read by
	 * dealAuthWXResult.
	 */
	private IWXExtCallback loginCB = null;
	private IWXExtCallback shareCB = null;
	private IWXExtCallback launchMiniProgramCB = null;
	/**
	 * Set only after registerApp succeeds; loginWithWX, shareToWX and launchMiniProgram return an
	 * error code while it is false.
	 */
	private boolean isInit = false;
	private String appID = "";

	// 微信相关
	private static final String WX_LOGIN_SCOPE = "snsapi_userinfo";
	/**
	 * Sent as the state field of each login request that wxAuth builds.
	 */
	public static final String WX_LOGIN_STATE = "TKWXManger_WXLogin";

	// 微信的单例模式，保证只有一个实例存在
	private static JJWXExtManager instance = null;

	private JJWXExtManager() {

	}

	/**
	 * Creates the instance on first call; after uninit, the next call creates a new manager that
	 * is not yet initialised.
	 */
	public static JJWXExtManager getInstance() {
		if (instance == null) {
			instance = new JJWXExtManager();
		}

		return instance;
	}

	/**
	 * 初始化方法
	 * 
	 * @param ctx
	 * @param appID
	 * @return true or false;
	 */
	public boolean init(Context ctx, String appID) {
		// A second call returns true at once and keeps the first context and app ID, ignoring the
		// new arguments.
		if (isInit) {
			return true;
		}

		if (ctx == null || appID == null || appID.length() == 0) {
			return false;
		}
		this.ctx = ctx;
		this.appID = appID;
		// wxapi stays assigned if registration then fails, so getWXApi can return non-null while
		// isInit is false.
		wxapi = WXAPIFactory.createWXAPI(ctx, appID, false);
		// 将该app注册到微信
		if (!wxapi.registerApp(appID)) {
			Log.e(TAG, "init---wxapi.registerApp failed!");
			return false;
		}

		isInit = true;
		return true;
	}

	/**
	 * 发送微信登录
	 * 
	 * @param loginCB
	 */
	public int loginWithWX(IWXExtCallback loginCB) {
		if (!isInit) {
			Log.e(TAG, "loginWithWX---isInit is false!");
			return 1;
		}

		if (loginCB == null) {
			Log.e(TAG, "loginWithWX---loginCallback is null!");
			return 1;
		}

		// The callback is stored only after the request is sent, so on any error return the
		// previously stored callback stays in place.
		if (!wxAuth())  {
			return 1;// 错误
		}

		this.loginCB = loginCB;

		return 0;// 成功
	}

	/**
	 * Uses the ctx and appID stored by init and starts WXEntryBaseActivity, whose onCreate sees
	 * the jjwxext_qrcodeauth extra and starts the scan login with the extras below.
	 */
	public void loginWithWXQRCode(String sign, String timeStamp, String nonceStr, IWXExtCallback loginCB) {
		this.loginCB = loginCB;
		Log.i(TAG, "loginWithWXQRCode sign:"+sign+", timeStamp:"+timeStamp+", nonceStr:"+nonceStr);
		Intent i = new Intent(ctx, WXEntryBaseActivity.class);
		i.putExtra("jjwxext_qrcodeauth", "true");
		i.putExtra("appid", appID);
		i.putExtra("scope", WX_LOGIN_SCOPE);
		i.putExtra("nonce", nonceStr);
		i.putExtra("time", timeStamp);
		i.putExtra("signature", sign);
		// ctx can be any Context, and starting an activity from a non-Activity context requires
		// this flag.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	/**
	 * Maps the activity's codes to callback codes: cancel 12 becomes 2, failure 11 or an empty
	 * code becomes 1, and anything else becomes 0 with the code as the string. For example,
	 * retCode 10 with an empty code calls back (1, extInfo).
	 */
	public void dealAuthWXResult(int retCode, String code, String extInfo) {
		if (loginCB == null) {
			Log.e(TAG, "dealAuthWXResult loginCB is null!");
			return;
		}

		if (WXEntryBaseActivity.WX_QRAuth_UserCancle == retCode) {
			Log.e(TAG, "dealAuthWXResult user cancle:" + extInfo);
			loginCB.onWeiXinResult(2, extInfo);
		} else if (WXEntryBaseActivity.WX_AUTH_RESULTCODE_FAILED == retCode
				|| code == null || code.length() == 0) {
			Log.e(TAG, "dealAuthWXResult Failed:" + extInfo);
			loginCB.onWeiXinResult(1, extInfo);
		}else {
			loginCB.onWeiXinResult(0, code);
		}
	}

	/**
	 * 分享请求
	 * 
	 * @param req
	 * @param shareCB
	 * @return
	 */
	public int shareToWX(SendMessageToWX.Req req, IWXExtCallback shareCB) {
		if (!isInit) {
			Log.e(TAG, "shareToWX---isInit is false!");
			return 1;
		}

		// Every failure here returns 1: not initialised, null request or callback, or a send the
		// SDK refuses.
		if (req == null || shareCB == null) {
			Log.e(TAG, "shareToWX---req or callback is null!");
			return 1;
		}

		if (!wxapi.sendReq(req)) {// 请求发送失败
			return 1;
		}

		this.shareCB = shareCB;

		return 0;
	}

	/**
	 * Forwards the SDK's error code and string unchanged, so this callback sees SDK codes rather
	 * than the 0/1/2 scheme used for login.
	 */
	public void dealShareResult(int errCode, String errStr) {
		if (shareCB == null) {
			Log.e(TAG, "dealAuthWXResult shareCB is null!");
			return;
		}

		shareCB.onWeiXinResult(errCode, errStr);
	}

	/**
	 * 打开微信小程序
	 * @param username 小程序原始ID
	 * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
	 * @param miniProgramType 可选打开 开发版development/体验版preview/正式版release 版本
	 * @param launchMiniProgramCB 回调
	 * @return
	 */
	public int launchMiniProgram(String username, String path, int miniProgramType, IWXExtCallback launchMiniProgramCB) {
		Log.d(TAG, "launchMiniProgram---:" + username + ", " + path + ", " + miniProgramType);

		if (!isInit) {
			Log.e(TAG, "launchMiniProgram---isInit is false!");
			return 1;
		}

		// Return codes: 1 before init, 5 for an empty username or null callback, 2 when the SDK
		// refuses the request, 0 once it is sent.
		if (TextUtils.isEmpty(username) || launchMiniProgramCB == null) {
			Log.e(TAG, "launchMiniProgram---req or launchCB is null!");
			return 5;// req == null
		}

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username;
		if(!TextUtils.isEmpty(path)){//可选字段，若不填则默认拉起小程序的首页
			req.path = path;
		}

		// Only the test and preview types are copied; any other value leaves miniprogramType at
		// the Req's default.
		if (WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST == miniProgramType) {
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
		} else if (WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW == miniProgramType) {
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
		}

		boolean ret = wxapi.sendReq(req);
		Log.i(TAG, "launchMiniProgram---sendReq ret:" + ret);
		if (!ret) {// 请求发送失败
			return 2;// 发起请求失败
		}

		this.launchMiniProgramCB = launchMiniProgramCB;

		return 0;
	}

	/**
	 * Like dealShareResult, passes the SDK's code and string straight through.
	 */
	public void dealLaunchMiniProgramResult(int errCode, String errStr) {
		if (launchMiniProgramCB == null) {
			Log.e(TAG, "dealLaunchMiniProgramResult launchMiniProgramCB is null!");
			return;
		}

		launchMiniProgramCB.onWeiXinResult(errCode, errStr);
	}

	private boolean wxAuth() {
		boolean ret_login = false;
		// send oauth request
		SendAuth.Req req = new SendAuth.Req();
		req.scope = WX_LOGIN_SCOPE;
		req.state = WX_LOGIN_STATE;
		// Reports only whether the SDK accepted the request; the login result arrives later
		// through dealAuthWXResult.
		ret_login = wxapi.sendReq(req);
		Log.i(TAG, "wxAuth--ret_login:" + ret_login);
		return ret_login;
	}

	public IWXAPI getWXApi() {
		return wxapi;
	}

	/**
	 * Clears only the static reference; a caller still holding the old instance keeps its state
	 * and callbacks.
	 */
	public void uninit() {
		instance = null;
	}
}
