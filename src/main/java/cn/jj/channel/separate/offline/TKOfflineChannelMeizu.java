/*
 * Connects the JJ channel layer to the Meizu offline game SDK, and the class itself is the SDK pay
 * listener. Both singlePay and the pending-order query started in onCreate report through
 * onPayResult. onCreate reads the partner and product IDs from manifest meta-data, and these later
 * go into the JSON for JJ partner login. Login runs the SDK login, then checkJJLogin logs into JJ
 * with the account uid and session and relays JJ's answer. isOnline tracks the SDK session, so a
 * repeated login logs out first. Payment first creates a JJ order, then turns its PayInfo query
 * string into a Bundle for the SDK.
 */
package cn.jj.channel.separate.offline;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jj.channel.separate.TKChannelAbstract;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.utils.ParamHelper;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.unioncore.def.TKAPIConst;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.utils.ParseUtils;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TKOfflineChannelMeizu extends TKChannelAbstract implements
		MzPayListener {
	private final static String TAG = "TKOfflineChannelMeizu";

	/**
	 * Set from the init params. generatePayInfo declares its own local appId taken from the order
	 * map, which hides this field there.
	 */
	private String appId = "";
	private String appKey = "";
	/**
	 * Both IDs stay 0 unless onCreate finds them in meta-data. getParamForPartnerLogin sends
	 * whatever they hold at that point.
	 */
	private int partnerId = 0;
	private int productId = 0;
	/**
	 * Filled on a successful SDK login. onPayResult uses it for submitSMSPayoff.
	 */
	private String uid = "";
	/**
	 * Becomes true when the SDK login returns code 0. Every SDK logout callback in this class sets
	 * it back to false.
	 */
	private boolean isOnline = false;

	@Override
	public boolean isSupport(TKChannelSupportTypeEnum supportType) {
		// no optional feature, logout included, is reported as supported
		switch (supportType) {
		case SUPPORT_LOGOUT:
			return false;
		}
		return false;
	}

	@Override
	public void initInApplication(Application app, String params) {
		super.initInApplication(app, params);
		// parse params
		try {
			JSONObject jsonParam = new JSONObject(params);
			// A missing key throws JSONException, so MzGameCenterPlatform.init is skipped and code
			// 1 is reported with an empty message.
			appId = jsonParam.getString("appId");
			appKey = jsonParam.getString("appKey");
			// init pay wrapper
			MzGameCenterPlatform.init(app, appId, appKey);
		} catch (JSONException e) {
			e.printStackTrace();
			JJRouterManager.handleMessage(
					JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit,
					1, "");
			return;
		}
		JJRouterManager.handleMessage(
				JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit,
				0, "init success");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// 获取魅族渠道的平台ID和游戏ID
		Bundle info = PackageUtils.getApplicationMetaData(activity);
		// Bundle.getInt returns the supplied default, here the field's current value, when the key
		// is absent or not an int.
		partnerId = info.getInt("cn.jj.channel.sdk.partner.id", partnerId);
		productId = info.getInt("cn.jj.channel.sdk.product.id", productId);
		// 补发订单（应用运行时）通常为联机游戏服务，请根据游戏需求进行补发发货操作
		MzGameCenterPlatform.orderQueryConfirm(activity, this);
	}

	@Override
	public void doPay(final Activity activity, final String orderParam) {
		LogUtils.logE(TAG, "orderParam:" + orderParam);
		// Invalid order params stop here, before any JJ order is requested.
		if (!ParamHelper.checkDoPayParam(orderParam, new Ref<>(), 1)) {
			JJRouterManager
					.handleMessage(
							JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay,
							TKAPIConst.TK_RESULT_PARAM_ERROR,
							"param error");
			return;
		}
		// A nonzero code is mapped by parseCommonErrorCode and reported at once. No order callback
		// is registered in that case.
		int code = jjCoreMgr.payOrderForVirtualGoods(orderParam,
				6);
		if (code == 0) {
			JJRouterManager.addCallback(
					JJCallbackTypeConst.JJCallbackType_Moudle_PayOrder,
					new IGeneralCallback() {
						@Override
						public void onMsgResp(int what, String param) {
							// For what 0, PayInfo is a query string, e.g.
							// "cp_order_id=A1&total_price=6.00&pay_type=0", split into a map by
							// "&" and "=".
							if (what == 0) {
								String payInfo = JSONUtils.getString(param,
										"PayInfo", "");
								Map<String, String> params = SimpleCmdUtils
										.parseParams(payInfo, "&", "=");
								// Type 0 means generatePayInfo adds no preSelectedPayWay key for
								// orders from this path.
								doPay(activity,
										params,
										0);
							} else {
								JJRouterManager
										.handleMessage(
												JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay,
												TKAPIConst.TK_CHENNEL_PAY_JJ_ORDER_FAILED,
												param);
							}
						}
					}, true);

		} else {
			JJRouterManager.handleMessage(
					JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay,
					ParseUtils.parseCommonErrorCode(code), "");
		}
	}

	private void doPay(final Activity activity, Map<String, String> params,
			int type) {
		// The Bundle is handed to singlePay with this class as listener, so the result comes back
		// in onPayResult.
		Bundle bundle = generatePayInfo(activity, params, type);
		if (bundle == null) {
			return;
		}
		MzGameCenterPlatform.singlePay(activity, bundle, this);
	}

	/**
	 * Copies the order fields from the server's key names to the SDK's key names, e.g. cp_order_id
	 * becomes orderId and total_price becomes amount. Keys absent from the map are stored as null
	 * strings.
	 */
	private Bundle generatePayInfo(final Activity activity,
			Map<String, String> params, int type) {
		// 必填项
		String productSubject = params.get("product_subject"); // 商品标题（例：月卡）
		// 必填项 从魅族注册游戏后可以得到的唯一标识,在开发者管理后台-应用中心中点击应用详情，应用接入信息中会显示安全信息app_id
		String appId = params.get("app_id");
		// 必填项 接入方系统中的用户兽着属于该用户的唯一ID
		String cpInfo = params.get("user_info");
		// 必填项 商品购买金额，以元为单位，精确到分
		String amount = params.get("total_price");
		// 必填项 接入方系统的订单号(例201305300023)，订单号最长32个字符，同一appId下单应唯一。若所下订单号重复，返回错误；
		String orderId = params.get("cp_order_id");
		// 非必填项 商品编号（例YK001）
		String productId = params.get("product_id");
		// 非必填项
		String productBody = params.get("product_body");
		// 必填项
		String payType = params.get("pay_type");
		long createTime = 0;
		int payTypeVal = 0;
		// pay_type is parsed before create_time. If pay_type is "x", both values stay 0 even when
		// create_time is valid; if only create_time fails, payTypeVal keeps its parsed value.
		try {
			payTypeVal = Integer.parseInt(payType);
			// 必填项 下单时间戳（毫秒）
			createTime = Long.parseLong(params.get("create_time"));
		} catch (Exception e) {
			// keep the values parsed so far, the rest stay 0
		}
		// 必填项 签名数据(因加密方式可能发生变化，由游戏服务器处理并下发)
		String sign = params.get("sign");
		String signType = params.get("signType");

		Bundle payInfo = new Bundle();
		// 接入方系统从魅族注册游戏后可以得到的唯一标识,在开发者管理后台-应用中心中点击应用详情，应用接入信息中会显示安全信息app_id
		payInfo.putString("orderAppid", appId);
		// 调用魅族个人中心查询用户信息接口时所需要的唯一标识
		payInfo.putString("cpInfo", cpInfo);
		payInfo.putString("amount", amount); // 商品购买金额，以元为单位，精确到分
		payInfo.putString("orderId", orderId);
		payInfo.putString("productBody", productBody);
		payInfo.putString("productId", productId);
		payInfo.putString("productSubject", productSubject);
		payInfo.putInt("payType", payTypeVal);
		payInfo.putString("sign", sign);
		payInfo.putString("signType", signType);
		payInfo.putBoolean("dis_sms", false);
		payInfo.putLong("createTime", createTime);
		// Only types 1, 2 and 3 preselect a payment way. Any other value, including the 0 passed
		// by doPay, leaves the key unset.
		if (type == 1) {
			// 1：微信
			payInfo.putString("preSelectedPayWay", "weixin");
		} else if (type == 2) {
			// 2:支付宝
			payInfo.putString("preSelectedPayWay", "alipay");
		} else if (type == 3) {
			// 3:银联支付
			payInfo.putString("preSelectedPayWay", "unionpay");
		}
		return payInfo;
	}

	@Override
	public void channelLogin(final Activity activity, final int logintype) {
		// When a session is active, the SDK logout runs first. Its callback clears isOnline,
		// whatever the result code, and re-enters channelLogin, which then takes the login branch.
		if (isOnline) {
			MzGameCenterPlatform.logout(activity, new MzLoginListener() {
				@Override
				public void onLoginResult(int code, MzAccountInfo accountInfo,
						String errorMsg) {
					isOnline = false;
					channelLogin(activity, logintype);
				}
			});
		} else {
			MzGameCenterPlatform.login(activity, new MzLoginListener() {
				@Override
				public void onLoginResult(final int code,
						MzAccountInfo accountInfo, String errorMsg) {

					// The result is handled on the UI thread. Code 0 continues to JJ login, code 2
					// is reported as a user cancel, and any other code is offset by 100, e.g. 5 is
					// reported as 105 with the SDK message.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (code == 0) {
								isOnline = true;
								// The uid is kept in the field for later pay reporting and also
								// passed on with the session.
								uid = accountInfo.getUid();
								String session = accountInfo.getSession();
								checkJJLogin(activity, uid, session);
							} else if (code == 2) {
								JJRouterManager
										.handleMessage(
												JJCallbackTypeConst.JJCallbackType_Product_Channel_Login,
												TKAPIConst.TK_RESULT_LOGIN_USER_CANCLE,
												"meizu login cancle");
							} else {
								JJRouterManager
										.handleMessage(
												JJCallbackTypeConst.JJCallbackType_Product_Channel_Login,
												code + 100,
												errorMsg);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * The uid parameter hides the field of the same name. Only the JJ outcome reaches the
	 * Product_Channel_Login callback; on a failed request the SDK session is also logged out.
	 */
	private void checkJJLogin(final Activity activity, String uid,
			String session) {
		String loginParams = getParamForPartnerLogin(uid, session);
		LogUtils.logE(TAG, "checkJJLogin uid:" + uid);
		int code = jjCoreMgr.loginWithPartnerUser(loginParams);
		if (code == 0) {
			LogUtils.logE(TAG, "checkJJLogin ret:" + code);
			JJRouterManager.addCallback(
					JJCallbackTypeConst.JJCallbackType_Moudle_Login, new IGeneralCallback() {
						@Override
						public void onMsgResp(int what, String param) {
							// JJ answers 1 and 1306 are both reported as
							// TK_JJ_LOGIN_RESULT_FAILED. Every other code, including 0, passes
							// through unchanged with JJ's param.
							if (what == 1
									|| what == 1306) {
								what = TKAPIConst.TK_JJ_LOGIN_RESULT_FAILED;
							}
							LogUtils.logE(TAG, "checkJJLogin onMsgResp:" + what
									+ " result:" + param);
							JJRouterManager
									.handleMessage(
											JJCallbackTypeConst.JJCallbackType_Product_Channel_Login,
											what, param);
						}
					}, true);
		} else {
			// The JJ login request was not sent, so the mapped error is reported and the SDK
			// session is closed to keep isOnline in step.
			JJRouterManager.handleMessage(
					JJCallbackTypeConst.JJCallbackType_Product_Channel_Login,
					ParseUtils.parseCommonErrorCode(code), "");
			MzGameCenterPlatform.logout(activity, new MzLoginListener() {
				@Override
				public void onLoginResult(int code, MzAccountInfo accountInfo,
						String errorMsg) {
					isOnline = false;
				}
			});
		}
	}

	/**
	 * The uid fills both PartnerUserID and OpenID, and the SDK session goes in strParam1. The
	 * remaining fields are blank strings or 0. If put throws, the JSON built up to that point is
	 * still returned.
	 */
	private String getParamForPartnerLogin(String uid, String session) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PartnerUserID", uid);
			jsonObject.put("PartnerID", partnerId);
			jsonObject.put("ProductID", productId);
			jsonObject.put("SessionID", "");
			jsonObject.put("Timestamp", "");
			jsonObject.put("MD5", "");
			jsonObject.put("OpenID", uid);
			jsonObject.put("Nickname", "");
			jsonObject.put("LoginName", "");
			jsonObject.put("Password", "");
			jsonObject.put("SMSCheckCode", "");
			jsonObject.put("SMSLongCode", "");
			jsonObject.put("SMSAccID", 0);
			jsonObject.put("dwParam1", 0);
			jsonObject.put("dwParam2", 0);
			jsonObject.put("strParam1", session);
			jsonObject.put("strParam2", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * orderId stays null when the SDK passes no Bundle. Code -1 first calls submitSMSPayoff with
	 * the stored uid and is then reported as success, the same as 0.
	 */
	@Override
	public void onPayResult(int code, Bundle info, String errorMsg) {
		String orderId = null;
		if (info != null) {
			orderId = info.getString("orderId");
		}
		if (code == -1) {
			MzGameCenterPlatform.submitSMSPayoff(uid, 0, orderId, 0.0);
		}
		switch (code) {
		case 0:
		case -1:
			JJRouterManager.handleMessage(
					JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay,
					0, "支付成功:"
							+ orderId);
			break;
		// Code 2 is reported as TK_CHENNEL_PAY_RESULT_CANCEL. Every other code falls to the
		// default and is reported as 1 with the SDK error message.
		case 2:
			JJRouterManager.handleMessage(
					JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay,
					TKAPIConst.TK_CHENNEL_PAY_RESULT_CANCEL, "用户取消:"
							+ orderId);
			break;
		default:
			JJRouterManager.handleMessage(
					JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay,
					1,
					"支付失败:" + errorMsg);
			break;
		}
	}

	@Override
	public void logout(Activity activity) {
		// Logout is reported as 0 and isOnline is cleared whatever code the SDK returns.
		MzGameCenterPlatform.logout(activity, new MzLoginListener() {
			@Override
			public void onLoginResult(int code, MzAccountInfo accountInfo,
					String errorMsg) {
				isOnline = false;
				JJRouterManager
						.handleMessage(
								JJCallbackTypeConst.JJCallbackType_Product_Channel_Logout,
								0, "");
			}
		});
	}

	/**
	 * No SDK call is made and no ExitGame message is sent.
	 */
	@Override
	public void exit(Activity activity) {
		//not support
	}
}
