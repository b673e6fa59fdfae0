/*
 * Obtains login cookies for the signed-in user and writes them into the WebView cookie store for a
 * page's host. requestCookie either reuses the cached list built for the same user or chains
 * asynchronous steps: an optional account-state query that settles loginMode, an SSO temporary
 * ticket, then an HTTP GET on a worker thread whose reply comes back through a main-looper
 * Handler. dealGetCookieResult turns that reply into cookie strings, caches them with their owning
 * user ID and a joined header form, and applies them. Each accepted request ends in
 * notifyRequestCookieResult, which clears the busy flag and calls the stored callback.
 */
package cn.jj.webpage.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomcore.utils.SDKsConfigMgr;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.MD5Utils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.webpage.clientInterface.ISDKActionCallbackEx;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部使用的JJ Web Cookies管理器
 */
public class JJCoreWebCookieManager {

	private static final String TAG = "JJCoreWebCookieManager";

	private static JJCoreWebCookieManager instance = null;

	/**
	 * Message what codes for the handler; getLoginCookie also reuses them as arg1 values, where 1
	 * means a response body arrived and 2 means the GET failed.
	 */
	private static final int RESULT_REQUEST_COOKIE_FROM_WEBSITE = 1;
	private static final int RESULT_REQUEST_COOKIE_FROM_CACHE = 2;

	private Context context;

	/**
	 * Callback for the request in progress, replaced by each accepted requestCookie call and
	 * invoked by notifyRequestCookieResult.
	 */
	private ISDKActionCallbackEx requestCookieCallback = null;
	/**
	 * Busy flag: set when requestCookie starts work, cleared on each early failure and in
	 * notifyRequestCookieResult, so overlapping calls get 1.
	 */
	private boolean isRequestCookieING = false;
	private int loginType = 0;
	/**
	 * Sent as the loginMode cookie; set from loginType by isUnknownAccountType or from GuestState
	 * by notifyAccountState.
	 */
	private int loginMode = 2;
	private int userID = 0;
	private int appID = 0;
	private int siteID = 0;
	/**
	 * Kept so the asynchronous reply is applied to the host the request was made for.
	 */
	private String currentURL = "";
	/**
	 * Last cookie list built, together with the user it was built for; requestCookie reuses it
	 * only while userIDInCacheCookies equals the current userID, and removeAllCookies or
	 * requestNewCookie reset that owner to 0.
	 */
	private List<String> cacheCookies = null;
	private int userIDInCacheCookies = 0;
	/**
	 * The cached list joined with ';' for use as a Cookie header.
	 */
	private String httpRequestCookies = "";
	/**
	 * Built on the main looper, so cache hits and worker-thread replies reach handlerCallBack on
	 * the main thread.
	 */
	private Handler handler = null;

	/**
	 * 这个类是单例，这里是获取实例的方法
	 * 
	 * @param context
	 *            Android的上下文
	 * @return 本类实例
	 */
	public static JJCoreWebCookieManager getInstance(Context context) {
		if (instance == null) {
			instance = new JJCoreWebCookieManager(context);
		}
		return instance;
	}

	private JJCoreWebCookieManager(Context context) {
		this.context = context;

		handler = new Handler(context.getMainLooper(), handlerCallBack);
	}

	/**
	 * set current login account
	 * 
	 * @param userID
	 *            new set userID
	 * @param loginType
	 *            login type of the account
	 */
	public void setLoginUserInfo(int userID, int loginType) {
		LogUtils.logI(TAG, "setLoginUserInfo userID:" + userID + ", last userID:" + this.userID);

		// Changing the user does not drop the cache; the owner checks in requestCookie and
		// getHttpRequestCookies keep another user's cookies from being used.
		this.userID = userID;
		this.loginType = loginType;
	}

	public String getHttpRequestCookies() {
		// Returns the header string only when it was built for the user now logged in; 0 on either
		// side means no user or no cache.
		if (userIDInCacheCookies == 0 || userID == 0) {
			return "";
		}

		if (userID != userIDInCacheCookies) {
			return "";
		}

		return httpRequestCookies;
	}

	/**
	 * Reports whether the WebView already holds a User_Id cookie matching the current user for the
	 * URL's host; a malformed URL leaves host empty and yields false.
	 */
	public boolean checkLoginCookieStatus(String currentURL) {
		if (StringUtils.isEmptyString(currentURL)) {
			return false;
		}
		if (this.userID == 0) {
			return false;
		}
		URL url;
		String host = "";
		try {
			url = new URL(currentURL);
			host = url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmptyString(host)) {
			return false;
		}
		String cookies = CookieManager.getInstance().getCookie(host);
		if (StringUtils.isEmptyString(cookies)) {
			return false;
		}
		String userIDStr = "User_Id=" + this.userID;
		LogUtils.logI(TAG, "checkLoginCookieStatus userInfo:" + userIDStr);
		boolean result = false;
		// Padding both sides matches whole entries only: for user 42, "a=1; User_Id=42" becomes ";
		// a=1; User_Id=42;" and matches, while User_Id=420 would not.
		if (("; " + cookies + ";").contains("; " + userIDStr + ";")) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns 1 when a request is already running, 6 with no logged-in user, 0 when work started
	 * or the cache was applied, or the nonzero code from a core call that failed to start; in the
	 * 0 cases the callback fires later.
	 */
	public int requestCookie(String currentURL, ISDKActionCallbackEx callback) {
		if (isRequestCookieING) {
			return 1;
		}
		if (this.userID == 0) {
			return 6;
		}
		isRequestCookieING = true;

		this.currentURL = currentURL;
		this.requestCookieCallback = callback;
		// Cache hit: cookies are applied now, but the outcome is posted so the callback still runs
		// after this method returns, as on the network path.
		if (userIDInCacheCookies == this.userID && cacheCookies != null && !cacheCookies.isEmpty()) {
			Message msg = handler.obtainMessage(RESULT_REQUEST_COOKIE_FROM_CACHE);
			if (setCookies(currentURL, cacheCookies)) {
				msg.arg1 = 0;
			} else {
				msg.arg1 = 10001;
			}
			handler.sendMessage(msg);
			return 0;
		}

		// Read here because dealGetCookieResult writes them into the appID and siteID cookies.
		appID = JJCoreManager.getInstance(this.context).getCurrentAppId();
		siteID = JJCoreManager.getInstance(this.context).getPromoteID();
		// For loginType 3 the guest state is queried first and notifyAccountState continues to the
		// ticket step; a nonzero start code ends the request at once.
		if (isUnknownAccountType()) {
			int result = JJCoreManager.getInstance(this.context).queryAccountStatus();
			if (result == 0) {
				IGeneralCallback iGeneralCallback = new IGeneralCallback() {
					@Override
					public void onMsgResp(int errorCode, String errorDesc) {
						notifyAccountState(errorCode, errorDesc);
					}
				};
				JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_GetAccountState, iGeneralCallback, true);
			} else {
				isRequestCookieING = false;
			}
			return result;
		}
		// Other login types go straight to the SSO temporary ticket, which arrives in
		// notifyGetSSOTempTicket.
		int result = JJCoreManager.getInstance(this.context).getSSOTempTicket();
		if (result == 0) {
			IGeneralCallback iGeneralCallback = new IGeneralCallback() {
				@Override
				public void onMsgResp(int errorCode, String errorDesc) {
					notifyGetSSOTempTicket(errorCode, errorDesc);
				}
			};
			JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_GetSSOTempTicket, iGeneralCallback, true);
		} else {
			isRequestCookieING = false;
		}
		return result;
	}

	/**
	 * Discards the cached list and header string so requestCookie must fetch fresh cookies; while
	 * a request runs it returns 1 before clearing anything.
	 */
	public int requestNewCookie(String currentURL, ISDKActionCallbackEx callback) {
		if (isRequestCookieING) {
			return 1;
		}
		if (cacheCookies != null) {
			cacheCookies.clear();
		}
		userIDInCacheCookies = 0;
		httpRequestCookies = "";
		return requestCookie(currentURL, callback);
	}

	/**
	 * Returns true only for loginType 3, whose mode needs the account-state query; loginType 1
	 * sets loginMode 3 and every other type sets 2.
	 */
	private boolean isUnknownAccountType() {
		if (loginType == 1) {
			loginMode = 3;
		} else if (loginType == 3) {
			// account state must be queried before the login mode is known
			return true;
		} else {
			loginMode = 2;
		}
		return false;
	}

	/**
	 * errorDesc is JSON; GuestState 0 gives loginMode 2, any other value or a missing key gives 3,
	 * then the ticket step starts. Failure to start it reports 1001, bad JSON 10001, and a nonzero
	 * errorCode is passed through.
	 */
	public void notifyAccountState(int errorCode, String errorDesc) {
		if (errorCode == 0) {
			try {
				JSONObject obj = new JSONObject(errorDesc);
				int guestState = obj.optInt("GuestState", 1);
				if (guestState == 0) {
					loginMode = 2;
				} else {
					loginMode = 3;
				}

				int result = JJCoreManager.getInstance(this.context).getSSOTempTicket();
				if (result != 0) {
					notifyRequestCookieResult(1001);
				} else {
					IGeneralCallback iGeneralCallback = new IGeneralCallback() {
						@Override
						public void onMsgResp(int errorCode, String errorDesc) {
							notifyGetSSOTempTicket(errorCode, errorDesc);
						}
					};
					JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_GetSSOTempTicket, iGeneralCallback, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyRequestCookieResult(10001);
			}
		} else {
			notifyRequestCookieResult(errorCode);
		}
	}

	/**
	 * Takes Ticket and TicketCreateTime from the JSON reply, missing keys becoming empty strings,
	 * and fetches the login cookie; errors end the request with errorCode or 10001.
	 */
	public void notifyGetSSOTempTicket(int errorCode, String errorDesc) {
		if (errorCode == 0) {
			try {
				JSONObject obj = new JSONObject(errorDesc);
				String ticket = obj.optString("Ticket", "");
				String ticketCreateTime = obj.optString("TicketCreateTime", "");
				getLoginCookie(this.userID, ticket, ticketCreateTime);
			} catch (JSONException e) {
				e.printStackTrace();
				notifyRequestCookieResult(10001);
			}
		} else {
			notifyRequestCookieResult(errorCode);
		}
	}

	protected void getLoginCookie(int userID, String ticket, String ticketCreateTime) {
		// serverType 2 and 1 pick other hosts; a config value under jjgamesdk_webpage_cookies
		// overrides any of them and must keep the %d, %s, %s order: user ID, ticket creation time,
		// ticket.
		String baseURL = "https://sso.example/lobby/appssologin.php?j=%d&d=%s&p=%s&t=0";
		int serverType = JJCoreManager.getInstance(context).getServerType();
		if (2 == serverType) {
			baseURL = "https://pre.sso.example/pre/lobby/appssologin.php?j=%d&d=%s&p=%s&t=0";
		} else if (1 == serverType) {
			baseURL = "http://test.sso.example/lobby/appssologin_t.php?j=%d&d=%s&p=%s&t=0";
		}
		String urlFormat = SDKsConfigMgr.getInstance().getConfigValue("jjgamesdk_webpage_cookies", baseURL);
		// Locale.ROOT keeps %d from producing locale-specific digits in the URL.
		final String url = String.format(Locale.ROOT, urlFormat, userID, ticketCreateTime, ticket);
		// The GET runs off the main thread; its outcome is posted to the handler instead of being
		// handled here.
		new Thread(new Runnable() {
			public void run() {
				Ref<byte[]> refResponseData = new Ref<byte[]>();
				boolean bFlag = HttpURLConnUtils.doGet(url, refResponseData);
				Message msg = handler.obtainMessage(RESULT_REQUEST_COOKIE_FROM_WEBSITE);
				// arg1 carries 1 for a received response, 2 for a failed request
				if (bFlag) {
					String response = new String(refResponseData.get());
					msg.arg1 = RESULT_REQUEST_COOKIE_FROM_WEBSITE;
					msg.obj = response;
				} else {
					msg.arg1 = RESULT_REQUEST_COOKIE_FROM_CACHE;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the main thread. ret 2 ends with 10001; ret 1 parses the reply, which must carry rev
	 * true, and builds the list: each data2 entry as key=value, then usercookiekey and
	 * userlogininfo from data when present, then six fixed entries.
	 */
	protected void dealGetCookieResult(int ret, String result) {
		LogUtils.logI(TAG, "dealGetCookieResult retCode:" + ret);

		if (RESULT_REQUEST_COOKIE_FROM_CACHE == ret) {
			notifyRequestCookieResult(10001);
		} else if (RESULT_REQUEST_COOKIE_FROM_WEBSITE == ret) {
			List<String> cookieList = new ArrayList<String>();
			try {
				JSONObject jsonObj = new JSONObject(result);
				boolean isSuccessProcessed = jsonObj.optBoolean("rev", false);
				if (!isSuccessProcessed) {
					notifyRequestCookieResult(10001);
					return;
				}

				String strCookieTemp;
				JSONObject jsonObjData = jsonObj.optJSONObject("data");
				JSONObject jsonObjData2 = jsonObj.optJSONObject("data2");

				Iterator<String> keys = jsonObjData2.keys();
				if (keys != null) {
					while (keys.hasNext()) {
						String key = keys.next();
						strCookieTemp = key + "=" + jsonObjData2.optString(key);
						cookieList.add(strCookieTemp);
					}
				}

				if (jsonObjData.has("usercookiekey")) {
					strCookieTemp = "usercookiekey=" + jsonObjData.optString("usercookiekey");
					cookieList.add(strCookieTemp);
				}

				if (jsonObjData.has("userlogininfo")) {
					strCookieTemp = "userlogininfo=" + jsonObjData.optString("userlogininfo");
					cookieList.add(strCookieTemp);
				}

				// One timestamp feeds both the timestamp cookie and mob_key, the MD5 of timestamp,
				// user ID and a constant string concatenated in that order.
				final long ts = System.currentTimeMillis();
				cookieList.add("appVer=4");
				cookieList.add("appID=" + appID);
				cookieList.add("siteID=" + siteID);
				cookieList.add("loginMode=" + loginMode);
				cookieList.add("timestamp=" + ts);
				cookieList.add("mob_key=" + MD5Utils.md5("" + ts + userID + "YOUR_MOB_KEY_SALT"));
				LogUtils.logI(TAG, "dealGetCookieResult cookies count:" + cookieList.size());
				// The header string and cache owner are updated before applying, so the cache is
				// kept even if setCookies then fails and the request reports 10001.
				genHttpRequestCookies(cookieList);
				cacheCookies = cookieList;
				userIDInCacheCookies = userID;
				if (setCookies(currentURL, cookieList)) {
					notifyRequestCookieResult(0);
				} else {
					notifyRequestCookieResult(10001);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyRequestCookieResult(10001);
			}
		}
	}

	/**
	 * Prefixes each entry with ';' then drops the first character: [a=1, b=2] gives ";a=1;b=2"
	 * then "a=1;b=2". Its caller always passes at least the six fixed entries, so there is a
	 * character to drop.
	 */
	private void genHttpRequestCookies(List<String> cookieList) {
		httpRequestCookies = "";
		StringBuilder sb = new StringBuilder();
		for (String cookie : cookieList) {
			sb.append(";");
			sb.append(cookie);
		}
		httpRequestCookies = sb.toString().substring(1);
	}

	/**
	 * Writes each entry as a cookie for the URL's host and syncs; returns false and writes nothing
	 * for an empty URL, a null or empty list, or a URL without a parsable host.
	 */
	private boolean setCookies(String url, List<String> cookieList) {
		if (StringUtils.isEmptyString(url)) {
			return false;
		}
		if (cookieList == null || cookieList.size() == 0) {
			return false;
		}
		URL u;
		String host = "";
		try {
			u = new URL(url);
			host = u.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmptyString(host)) {
			return false;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (String cookie : cookieList) {
			cookieManager.setCookie(host, cookie);
		}
		CookieSyncManager.getInstance().sync();
		return true;
	}

	/**
	 * Clears the busy flag before calling back, so the callback may start another request; the map
	 * passed is always empty.
	 */
	private void notifyRequestCookieResult(int result) {
		isRequestCookieING = false;
		Map<String, Object> inputDataMap = new HashMap<String, Object>();
		requestCookieCallback.onActionFinish(result, inputDataMap);
	}

	/**
	 * Clears all WebView cookies and resets the cache owner, so the next requestCookie fetches
	 * again instead of reapplying cacheCookies.
	 */
	public void removeAllCookies() {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		if (userIDInCacheCookies != 0) {
			userIDInCacheCookies = 0;
		}
	}

	/**
	 * Returns the WebView cookie string for the URL's host, or an empty string when the URL or
	 * host is empty or unparsable.
	 */
	public String getCookies(String url) {
		if (StringUtils.isEmptyString(url)) {
			return "";
		}
		URL u;
		String host = "";
		try {
			u = new URL(url);
			host = u.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmptyString(host)) {
			return "";
		}
		CookieManager cookieManager = CookieManager.getInstance();
		return cookieManager.getCookie(host);
	}

	/**
	 * Takes an "a=1; b=2" style string, splitting on ';' and trimming so each pair is set
	 * separately on the host.
	 */
	public void setCookies(String url, String cookies) {
		if (StringUtils.isEmptyString(url) || StringUtils.isEmptyString(cookies)) {
			return;
		}
		URL u;
		String host = "";
		try {
			u = new URL(url);
			host = u.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmptyString(host)) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String[] cookieArray = cookies.split(";");
		for (String cookie : cookieArray) {
			cookieManager.setCookie(host, cookie.trim());
		}
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Overwrites User_Id with 0 on the host, after which checkLoginCookieStatus is false for any
	 * logged-in user.
	 */
	public void setCookiesDisable(String url) {
		if (StringUtils.isEmptyString(url)) {
			return;
		}
		URL u;
		String host = "";
		try {
			u = new URL(url);
			host = u.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmptyString(host)) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(host, "User_Id=0");
		CookieSyncManager.getInstance().sync();
	}

	public List<String> getCacheCookies() {
		return cacheCookies;
	}

	/**
	 * Only drops the static instance; the next getInstance builds a new manager with empty state.
	 */
	public void uninit() {
		instance = null;
	}

	private Handler.Callback handlerCallBack = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Website messages carry the GET outcome in arg1 and the body in obj; on failure obj
			// is null and String.valueOf gives "null", which dealGetCookieResult ignores because
			// arg1 is 2. Cache messages carry the final result code in arg1.
			switch (msg.what) {
				case RESULT_REQUEST_COOKIE_FROM_WEBSITE:
					int ret = msg.arg1;
					String result = String.valueOf(msg.obj);
					dealGetCookieResult(ret, result);
					break;
				case RESULT_REQUEST_COOKIE_FROM_CACHE:
					notifyRequestCookieResult(msg.arg1);
					break;
			}
			return true;
		}
	};
}
