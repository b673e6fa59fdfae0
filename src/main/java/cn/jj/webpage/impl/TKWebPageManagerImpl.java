/*
 * Opens the SDK's web pages and runs the data requests behind them, answering on JJRouterManager
 * ids. Page openers first set the current user on JJCoreWebCookieManager and ask it for cookies
 * for the page's address. Once that finishes, openWithCookies starts the activity with its address
 * or launch JSON as an extra and reports on the page's id. Data calls either forward a core reply
 * from a module id to a product id, or work on a background thread and post their answer to the
 * main looper. A single lazily built instance serves until uninit clears it.
 */
package cn.jj.webpage.impl;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.jj.jjgamesdk.web.BBSPageActivity;
import cn.jj.jjgamesdk.web.JJCloseAccountActivity;
import cn.jj.jjgamesdk.web.OnlineCuSvrPageActivity;
import cn.jj.jjgamesdk.web.PrivacyListPageActivity;
import cn.jj.jjgamesdk.web.QuestionnairePageActivity;
import cn.jj.jjgamesdk.web.RewardPageActivity;
import cn.jj.jjgamesdk.web.SubmissionPageActivity;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.JJComRequestFunc;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomcore.utils.JJOPSerConfigDataUtils;
import cn.jj.sdkcomcore.utils.SDKsConfigMgr;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.sdkcomtools.utils.permission.PermissionUtils;
import cn.jj.unioncore.def.TKAPIConst;
import cn.jj.webpage.clientInterface.ISDKActionCallbackEx;
import cn.jj.weixinext.IWXExtCallback;
import cn.jj.weixinext.JJWXExtManager;

import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's web pages and the data calls behind them. Each int method returns 0 when the request
 * was accepted; its result follows on the router under the id its caller waits on. Pages that
 * need the account get its cookies (JJCoreWebCookieManager) before they open.
 */
public class TKWebPageManagerImpl {
	private static final String TAG = "TKWebPageManagerImpl";
	/**
	 * uninit clears this field, so the next getInstance builds a fresh instance.
	 */
	private static TKWebPageManagerImpl instance = null;

	private final Context context;
	/**
	 * Main-thread handler through which answer posts its router messages, including those sent
	 * from worker threads.
	 */
	private final Handler handler;
	/**
	 * Whether the close-account page now open came from the channel's flow (answers on 100) or
	 * the game's (96).
	 */
	private boolean channelCloseAccount = false;

	/**
	 * This is synchronized on the class, the same lock uninit takes to clear instance. A context
	 * passed after the first call is ignored.
	 */
	public static synchronized TKWebPageManagerImpl getInstance(Context context) {
		if (instance == null) {
			instance = new TKWebPageManagerImpl(context.getApplicationContext());
		}
		return instance;
	}

	private TKWebPageManagerImpl(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Uninits the cookie manager before dropping the singleton; a later getInstance builds a new
	 * instance.
	 */
	public void uninit() {
		JJCoreWebCookieManager.getInstance(context).uninit();
		synchronized (TKWebPageManagerImpl.class) {
			instance = null;
		}
	}

	/**
	 * BBS and questionnaire pages take the caller's url as it is. Because resultsFollow is false,
	 * the id gets the cookie result as soon as the page is started.
	 */
	public int openBBSPage(String url) {
		return openWithCookies(JJCallbackTypeConst.JJCallbackType_Product_OpenBBSPage,
				false, url, BBSPageActivity.class, "URL", url);
	}

	public int openQuestionnairePage(String url) {
		return openWithCookies(JJCallbackTypeConst.JJCallbackType_Product_OpenQuestionnairePage,
				false, url, QuestionnairePageActivity.class, "URL", url);
	}

	/**
	 * param joins the reward page's address as its query.
	 */
	public int openRewardPage(String param) {
		String url = withQuery(configUrl(SDKsConfigMgr.Key_Reward_Page), param);
		// resultsFollow is true, so a successful open sends nothing here. The page's result comes
		// later through notifyRewardPageResult on the same id.
		return openWithCookies(JJCallbackTypeConst.JJCallbackType_Product_OpenRewardPage,
				true, url, RewardPageActivity.class, "URL", url);
	}

	/**
	 * The submission page for a game, its server and the role: they join its address as
	 * gameName, serverName and nickName.
	 */
	public int openSubmissionPage(String gameName, String serverName, String nickName) {
		String base = configUrl(SDKsConfigMgr.Key_Submission_Page);
		// Each value is URL-encoded, with null taken as empty, so gameName "A B" becomes "A+B". An
		// empty configured address stays empty instead of turning into a bare query.
		String url = StringUtils.isEmptyString(base) ? "" : withQuery(base, "gameName=" + encode(gameName)
				+ "&serverName=" + encode(serverName) + "&nickName=" + encode(nickName));
		return openWithCookies(JJCallbackTypeConst.JJCallbackType_Product_OpenSubmissionPage,
				false, url, SubmissionPageActivity.class, "URL", url);
	}

	/**
	 * param may hold "ORI", the orientation the page asks for.
	 */
	public int openOnlineCustomerServicePage(String param) {
		String url = configUrl(SDKsConfigMgr.Key_OnlineKeFu_Page);
		JSONObject launch = new JSONObject();
		try {
			launch.put("URL", url);
			// ORI defaults to -1 when param has none. The launch JSON travels under the extra
			// "launchParam" instead of "URL".
			launch.put("ORI", JSONUtils.getInt(param, "ORI", -1));
		} catch (JSONException e) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		return openWithCookies(JJCallbackTypeConst.JJCallbackType_Product_OpenOnlineCustomerServicePage,
				false, url, OnlineCuSvrPageActivity.class, "launchParam", launch.toString());
	}

	public int openJJCloseAccountPage() {
		String url = configUrl(SDKsConfigMgr.Key_Acc_Del);
		// The id -1 makes failures go to notifyJJCloseAccountPageResult, and the flag set below
		// decides which id that method answers on. The flag is set only when the cookie request
		// was accepted.
		int ret = openWithCookies(-1, true, url, JJCloseAccountActivity.class, "URL", url);
		if (0 == ret) {
			channelCloseAccount = false;
		}
		return ret;
	}

	public int openChannelJJCloseAccountPage() {
		String url = configUrl(SDKsConfigMgr.Key_Channel_Acc_Del);
		// Same page class as openJJCloseAccountPage but with the channel's configured address;
		// setting the flag to true routes the page's results to the channel close-account id.
		int ret = openWithCookies(-1, true, url, JJCloseAccountActivity.class, "URL", url);
		if (0 == ret) {
			channelCloseAccount = true;
		}
		return ret;
	}

	/**
	 * The privacy list needs no account: the page gets the app's id.
	 */
	public int openPrivacyListPage() {
		// No cookies are needed here, so the page starts at once and 0 is posted to the product id
		// right after.
		String url = JJOPSerConfigDataUtils.getPrivacyListUrl();
		if (StringUtils.isEmptyString(url)) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		JSONObject launch = new JSONObject();
		try {
			launch.put("URL", url);
			launch.put("AppID", String.valueOf(JJCoreManager.getInstance(context).getCurrentAppId()));
		} catch (JSONException e) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		// The extra key here is "LaunchParam", capitalised, where the customer service page uses
		// "launchParam".
		startPage(PrivacyListPageActivity.class, "LaunchParam", launch.toString());
		answer(JJCallbackTypeConst.JJCallbackType_Product_OpenPrivacyListPage, 0, "");
		return 0;
	}

	/**
	 * Sends straight through the router on the caller's thread, not through handler.
	 */
	public void notifyRewardPageResult(int code, String msg) {
		JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_OpenRewardPage, code, msg);
	}

	public void notifyJJCloseAccountPageResult(int code, String msg) {
		// Picks the channel or the game close-account id from the flag that the last accepted
		// close-account open set.
		JJRouterManager.handleMessage(channelCloseAccount
				? JJCallbackTypeConst.JJCallbackType_Product_OpenChannelJJCloseAccountPage
				: JJCallbackTypeConst.JJCallbackType_Product_OpenJJCloseAccountPage, code, msg);
	}

	/**
	 * Withdraws the account's close request (101: 0 withdrawn).
	 */
	public int revokeCloseAccountRequest() {
		// Declared final because the cookie callback reads it to build the request.
		final String url = configUrl(SDKsConfigMgr.Key_Revoke_Acc_Del);
		if (StringUtils.isEmptyString(url)) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		return withCookies(url, new ISDKActionCallbackEx() {
			@Override
			public void onActionFinish(int retCode, Map inputDataMap) {
				// A cookie failure is answered with its own code, and no HTTP request is made.
				if (retCode != 0) {
					answer(JJCallbackTypeConst.JJCallbackType_Product_RevokeCloseAccountRequest, retCode, "");
					return;
				}
				final String request = withQuery(url, "uid=" + JSONUtils.getInt(JJCoreManager.getInstance(context).getCurrentUserInfo(),
						"UserID", 0) + "&key=" + cookieValue("usercookiekey"));
				// The GET runs on its own thread, away from the thread the cookie callback came
				// on; answer posts the outcome back to the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Ref<byte[]> body = new Ref<byte[]>();
						if (HttpURLConnUtils.doGet(request, body)) {
							String result = new String(body.get(), StandardCharsets.UTF_8);
							// The server's "code" field becomes the result, or 1 when it is
							// absent, and the whole body becomes the message.
							answer(JJCallbackTypeConst.JJCallbackType_Product_RevokeCloseAccountRequest,
									JSONUtils.getInt(result, "code", 1), result);
						} else {
							// A failed GET leaves no body to read, so a fixed code with an empty
							// message is sent instead.
							answer(JJCallbackTypeConst.JJCallbackType_Product_RevokeCloseAccountRequest, 10001, "");
						}
					}
				}).start();
			}
		});
	}

	/**
	 * The account's cookies for the game's own web pages (166: {"Cookies":...}).
	 */
	public int getUserCookiesForWebPage() {
		String url = SDKsConfigMgr.getInstance().getConfigValue(SDKsConfigMgr.Key_Get_Cookies, "");
		if (StringUtils.isEmptyString(url)) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		return withCookies(url, new ISDKActionCallbackEx() {
			@Override
			public void onActionFinish(int retCode, Map inputDataMap) {
				// On success the message is {"Cookies": the manager's request cookie string}; on
				// failure it is empty.
				answer(JJCallbackTypeConst.JJCallbackType_Product_GetUserCookiesForWebPage,
						retCode, 0 == retCode ? JSONUtils.createJSONString("Cookies",
						JJCoreWebCookieManager.getInstance(context).getHttpRequestCookies()) : "");
			}
		});
	}

	/**
	 * The app's goods (151).
	 */
	public int getAppCommodityInfo() {
		// relay registers for the reply only when the core accepted the request, so a nonzero
		// return leaves nothing waiting on the router.
		return relay(JJCoreManager.getInstance(context).getAppCommodityInfo(),
				JJCallbackTypeConst.JJCallbackType_Moudle_GetAppCommodityInfo,
				JJCallbackTypeConst.JJCallbackType_Product_GetAppCommodityInfo);
	}

	/**
	 * How many of each goods the account may still buy (152).
	 */
	public int getUserCommodityLimit() {
		return relay(JJCoreManager.getInstance(context).getUserCommodityLimit(),
				JJCallbackTypeConst.JJCallbackType_Moudle_GetUserCommodityLimit,
				JJCallbackTypeConst.JJCallbackType_Product_GetUserCommodityLimit);
	}

	/**
	 * The area of a place (163).
	 */
	public int getAreaInfo(boolean isLawfulCoordinate, String longitude, String latitude) {
		JSONObject place = new JSONObject();
		try {
			// IsLawful goes to the core as a boolean and the coordinates as the strings given, for
			// example {"IsLawful":true,"Longitude":"116.4","Latitude":"39.9"}.
			place.put("IsLawful", isLawfulCoordinate);
			place.put("Longitude", longitude);
			place.put("Latitude", latitude);
		} catch (JSONException e) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		return relay(JJCoreManager.getInstance(context).getAreaInfo(place.toString()),
				JJCallbackTypeConst.JJCallbackType_Moudle_GetAreaInfo,
				JJCallbackTypeConst.JJCallbackType_Product_GetAreaInfo);
	}

	/**
	 * The notices to show (171).
	 */
	public int queryNoticeContent() {
		return relay(JJCoreManager.getInstance(context).queryNoticeContent(),
				JJCallbackTypeConst.JJCallbackType_Moudle_QueryNoticeContent,
				JJCallbackTypeConst.JJCallbackType_Product_QueryNoticeContent);
	}

	/**
	 * The device's last known place (167: {"Longitude", "Latitude"}); 6 without the location
	 * permission, 15 when the device knows no place.
	 */
	public int getCoordinate(boolean isTipUser, long timeout) {
		// Either fine or coarse location is enough. With neither, the method returns 6 at once and
		// posts nothing.
		if (!PermissionUtils.checkHasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				&& !PermissionUtils.checkHasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return 6;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Only enabled providers are asked. Of their last known fixes, the newest by getTime wins;
		// no fresh fix is requested.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		if (best == null) {
			// Having no fix still counts as an accepted request: the method returns 0 and posts
			// 15.
			answer(JJCallbackTypeConst.JJCallbackType_Product_GetCoordinate, 15, "");
			return 0;
		}
		JSONObject place = new JSONObject();
		try {
			place.put("Longitude", best.getLongitude());
			place.put("Latitude", best.getLatitude());
		} catch (JSONException e) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		answer(JJCallbackTypeConst.JJCallbackType_Product_GetCoordinate, 0, place.toString());
		return 0;
	}

	/**
	 * 0 when the app may use it now, 1 when not, 5 for an unknown type: 1 camera, 2 microphone,
	 * 3 photos, 4 location.
	 */
	public int getPermissionStatus(int permissionType) {
		String permission;
		switch (permissionType) {
			case 1:
				permission = Manifest.permission.CAMERA;
				break;
			case 2:
				permission = Manifest.permission.RECORD_AUDIO;
				break;
			case 3:
				permission = PermissionUtils.getReadMediaImagePermissionName();
				break;
			case 4:
				// Type 4 checks fine location only, while getCoordinate also accepts coarse.
				permission = Manifest.permission.ACCESS_FINE_LOCATION;
				break;
			default:
				return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		// Checks only the current grant; nothing here asks the user.
		return PermissionUtils.checkHasPermission(context, permission) ? 0 : 1;
	}

	/**
	 * Opens a WeChat mini program (WeChat's own result is only logged): sourceType 1 and 2 open
	 * its test and preview versions.
	 */
	public int launchMiniProgram(int sourceType, String programId, String programParam) {
		// No router message is sent for this call; the int returned is whatever
		// JJWXExtManager.launchMiniProgram gives.
		return JJWXExtManager.getInstance().launchMiniProgram(programId, programParam, sourceType, new IWXExtCallback() {
			@Override
			public void onWeiXinResult(int errCode, String errStr) {
				LogUtils.logI(TAG, "launchMiniProgram result:" + errCode + " " + errStr);
			}
		});
	}

	/**
	 * Saves the image at url (a file or http address) to the photo album (401).
	 */
	public int saveImageToAlbum(final String url) {
		if (StringUtils.isEmptyString(url)) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] image = null;
				try {
					// http and https addresses are downloaded. Anything else is read as a local
					// path, and a missing file leaves image null.
					if (url.startsWith("http://") || url.startsWith("https://")) {
						Ref<byte[]> body = new Ref<byte[]>();
						image = HttpURLConnUtils.doGet(url, body) ? body.get() : null;
					} else if (FileUtils.checkIfExist(url)) {
						image = Files.readAllBytes(new File(url).toPath());
					}
				} catch (Exception e) {
					// A read error is logged and then answered below as "image not found".
					LogUtils.logE(TAG, "saveImageToAlbum", e.toString());
				}
				if (image == null) {
					answer(JJCallbackTypeConst.JJCallbackType_Product_SaveImageToAlbum, 1, "image not found");
					return;
				}
				ContentValues values = new ContentValues();
				// The name carries the current time in milliseconds, so repeated saves get
				// different names.
				values.put(MediaStore.Images.Media.DISPLAY_NAME, "jj_" + System.currentTimeMillis() + ".png");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				// RELATIVE_PATH is a MediaStore column from Android 10 (API 29); it places the
				// file under Pictures.
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
				ContentResolver resolver = context.getContentResolver();
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				try {
					// A null Uri from insert and a null stream both end as "album not available".
					OutputStream out = uri == null ? null : resolver.openOutputStream(uri);
					if (out == null) {
						answer(JJCallbackTypeConst.JJCallbackType_Product_SaveImageToAlbum, 1, "album not available");
						return;
					}
					out.write(image);
					out.close();
					// On success the message is the new content Uri.
					answer(JJCallbackTypeConst.JJCallbackType_Product_SaveImageToAlbum, 0, uri.toString());
				} catch (Exception e) {
					answer(JJCallbackTypeConst.JJCallbackType_Product_SaveImageToAlbum, 1, e.toString());
				}
			}
		}).start();
		// 0 means only that the worker thread started; the saved or failed result comes later on
		// the router.
		return 0;
	}

	/**
	 * Gets the account's cookies for the page's address, then opens it. answerId (the close-account
	 * flow's id when -1) gets the cookies' failure, or 0 once the page is open unless the page's
	 * own results follow on it (resultsFollow).
	 */
	private int openWithCookies(final int answerId, final boolean resultsFollow, String url, final Class<?> page,
			final String extra, final String value) {
		// An empty address fails synchronously with the parameter error, and no cookie request is
		// made.
		if (StringUtils.isEmptyString(url)) {
			return TKAPIConst.TK_RESULT_PARAM_ERROR;
		}
		return withCookies(url, new ISDKActionCallbackEx() {
			@Override
			public void onActionFinish(int retCode, Map inputDataMap) {
				// If the cookies fail, no page opens and the answer carries retCode. If they
				// succeed and resultsFollow is false, the page starts and the answer carries 0. If
				// they succeed and resultsFollow is true, the page starts and nothing is sent
				// until the page reports.
				if (0 == retCode) {
					startPage(page, extra, value);
					if (resultsFollow) {
						return;
					}
				}
				// -1 marks the close-account pages, whose id depends on channelCloseAccount.
				if (-1 != answerId) {
					answer(answerId, retCode, "");
				} else {
					notifyJJCloseAccountPageResult(retCode, "");
				}
			}
		});
	}

	private int withCookies(String url, ISDKActionCallbackEx callback) {
		String user = JJCoreManager.getInstance(context).getCurrentUserInfo();
		JJCoreWebCookieManager cookies = JJCoreWebCookieManager.getInstance(context);
		// UserID and LoginType default to 0 when the core has no user. They are set on the shared
		// cookie manager before every request.
		cookies.setLoginUserInfo(JSONUtils.getInt(user, "UserID", 0), JSONUtils.getInt(user, "LoginType", 0));
		// Its return is what the int page methods pass on: 0 when the cookie request was accepted.
		return cookies.requestCookie(url, callback);
	}

	private void startPage(Class<?> page, String extra, String value) {
		Intent intent = new Intent(context, page);
		// The context is the application's, and starting an activity from a non-activity context
		// needs the new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(extra, value);
		context.startActivity(intent);
	}

	/**
	 * When the core sent the request, its reply on coreId is answered on answerId.
	 */
	private int relay(int ret, int coreId, final int answerId) {
		// The core's reply on coreId is forwarded unchanged, code and message, to answerId on the
		// thread the reply arrives on, not through handler.
		if (0 == ret) {
			JJRouterManager.addCallback(coreId, new IGeneralCallback() {
				@Override
				public void onMsgResp(int code, String msg) {
					JJRouterManager.handleMessage(answerId, code, msg);
				}
			}, true);
		}
		return ret;
	}

	/**
	 * Every call posts to the main looper. Answers from worker threads therefore reach router
	 * listeners on the main thread, and an answer given on the main thread arrives after the
	 * calling method has returned.
	 */
	private void answer(final int id, final int code, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				JJRouterManager.handleMessage(id, code, msg);
			}
		});
	}

	private String cookieValue(String name) {
		// The cookie string is split on ";" and the first piece that starts with name= gives the
		// value. For example, "usercookiekey=k;x=1" with usercookiekey gives "k"; the result is ""
		// when no piece matches.
		for (String cookie : JJCoreWebCookieManager.getInstance(context).getHttpRequestCookies().split(";")) {
			if (cookie.startsWith(name + "=")) {
				return cookie.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static String configUrl(String key) {
		return SDKsConfigMgr.getInstance().getConfigValue(key, "");
	}

	private static String withQuery(String url, String query) {
		// An empty url or query returns url unchanged. Otherwise "&" is used when url already has
		// a query, so "h?a=1" plus "b=2" gives "h?a=1&b=2".
		if (StringUtils.isEmptyString(url) || StringUtils.isEmptyString(query)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private static String encode(String value) {
		try {
			// null becomes "" before encoding, and an encoding failure also gives "".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
