/*
 * Receives share requests from the router, turns them into calls on the share manager and reports
 * each outcome back through the router. The module is registered under its log tag at
 * construction. shareModCB accepts notifications of type 3, stores their CallbackKey in the shared
 * cbKey field and posts the raw JSON to a handler on the main looper. There dealShareRequest
 * validates the platform and message type, builds a web-page or image message and passes it to
 * TKShareManager.shareToPlatform. Both the synchronous return code and the later callback code go
 * back through sendShareResult under the current cbKey.
 */
package cn.jj.share.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jj.router.IModuleCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.share.ITKShareCallback;
import cn.jj.share.TKShareManager;
import cn.jj.share.shareobject.TKShareImageObject;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.shareobject.TKShareObject;
import cn.jj.share.shareobject.TKShareWebpageObject;

import org.json.JSONException;
import org.json.JSONObject;

public class JJModuleShareFactory {

	// log标记
	public static final String TAG = "JJModuleShareFactory";
	
	// 上下文
	public Context mContext = null;
	
	// 分享消息处理句柄
	public Handler mHandler = null;
	
	// 请求已/返回 的CallbackKey
	public String cbKey = "";
	
	/**
	 * @brief 构造函数
	 * @param context 上下文
	 */
	public JJModuleShareFactory( Context context ) {
		
		mContext = context;
		// Handling moves onto the main looper, so dealShareRequest and the share calls it makes
		// run on the main thread whatever thread the router notifies on.
		mHandler = new Handler( mContext.getMainLooper(), mHandCB );
		JJRouterManager.registerModule( TAG, shareModCB );
	}
	
	/**
	 * @brief 消息处理回调
	 */
	public IModuleCallback shareModCB = new IModuleCallback() {
		
		@Override
		public boolean onNotify(int msgType, int msgCode, String msgStr) {

			// Returns true only when a type-3 notification with a non-empty CallbackKey has been
			// queued; anything else returns false and queues nothing.
			boolean bRet = false;
			// 3: 分享请求
			if (3 == msgType) {
				LogUtils.logI(TAG, "hold share notify");
				// The key is parsed here on the notifying thread, before queuing, so cbKey always
				// holds the newest request's key, and results sent later, including those of an
				// earlier request still in progress, go under that key.
				if (!parseCallbackKey(msgStr)) {
					return bRet;
				}
				LogUtils.logI(TAG, "get share notify cbKey:" + cbKey);

				Message msg = mHandler.obtainMessage(1);
				msg.obj = msgStr;
				mHandler.sendMessage(msg);
				
				bRet = true;
			}
			return bRet;
		}
	};

	/**
	 * @brief 消息处理句柄回调
	 */
	public Handler.Callback mHandCB = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			
			if ( 1 == msg.what ) {
				dealShareRequest( (String)msg.obj );
			}
			return true;
		}
	};
	
	/**
	 * @brief 处理服务请求
	 * @param request : Json字符串
	 */
	private void dealShareRequest( String request ) {
		
		try {
			// A JSON parse failure reports code 6 to the current key, as do an out-of-range
			// platform, an unknown message type or an image message without an image URL.
			JSONObject jsonObj = new JSONObject( request );
			
			int platformType = jsonObj.optInt( "SharePlatType", 0 );
			if ( platformType < 1 
					|| platformType > 5 ) {
				sendShareResult( 6, 
						"dealShareRequest SharePlatType not support" );
				return;
			}
			
			// 1: 网页消息, 2: 图片消息
			int msgType = jsonObj.optInt( "ShareMsgType", 0 );
			if ( 1 == msgType ) {
				
				String title = jsonObj.optString( "MsgTitle", "" );
				String descr = jsonObj.optString( "MsgDestr", "" );
				String webpageUrl = jsonObj.optString( "MsgLinkUrl", "" );
				String imageURL = jsonObj.optString( "MsgImageUrl", "" );
				shareWebPageMsg( platformType, title, descr, webpageUrl, imageURL );
				
			} else if ( 2 == msgType ) {
				
				String imageURL = jsonObj.optString( "MsgImageUrl", "" );
				if ( TextUtils.isEmpty( imageURL ) ) {
					
					sendShareResult( 6, 
							"dealShareRequest ImageURI is empty" );
					return;
				}
				shareImageMsg( platformType, imageURL );
			}
			else {
				
				sendShareResult( 6, 
						"dealShareRequest ShareMsgType not support" );
			}

		} catch ( JSONException e ) {
			
			sendShareResult( 6, 
					"dealShareRequest result is not JsonObject" );
		}
	}
	
	/**
	 * @brief 处理分享请求同步返回
	 * @param rstCode
	 */
	private void dealShareSyncRetCode( int rstCode ) {
		
		// A zero code is only logged and sends nothing to the router. Otherwise 8 maps to 102, 5
		// (null or illegal message) maps to 6, and every other code, such as 1 for an unknown
		// platform or 2 for an unconfigured one, maps to 101.
		if ( 0 == rstCode ) {
			LogUtils.logI( TAG, "share to Platform return " + rstCode );
			return;
		}
		
		LogUtils.logE( TAG, "share to Platform return " + rstCode );
		int errcode = 101;
		switch ( rstCode ) {
			
		case 8:
			errcode = 102;
			break;
			
		case 5:
			errcode = 6;
			break;
			
		default:
			break;
		}
		
		// 分享结果回调
		sendShareResult( errcode, "share sync return:" + rstCode );
	}
	
	/**
	 * @brief 线下消息请求回调，解析参数部分
	 * @param request : Json字符串
	 * @return : boolean型, false表示获取回调KEY失败
	 */
	private boolean parseCallbackKey( String request ) {

		boolean bRet = false;
		// The key is read with JSONUtils straight from the raw string. An empty request leaves
		// cbKey untouched, but an empty key still overwrites cbKey with the empty string before
		// returning false.
		if ( TextUtils.isEmpty(request) ) {
			LogUtils.logI( TAG, "result is Empty" );
			return bRet;
		}

		// 获取回调的KEY
		cbKey = JSONUtils.getString( request, "CallbackKey", "" );
		if ( TextUtils.isEmpty(cbKey) ) {
			LogUtils.logI( TAG, "CallbackKey is Empty" );
			return bRet;
		}
		
		bRet = true;
		return bRet;
	}
	
	/**
	 * @brief 发送分享消息结果
	 * @param errCode : 结果错误码
	 * @param errInfo : 结果描述
	 */
	private void sendShareResult( int errCode, String errInfo ) {
		
		if ( 0 != errCode ) {
			LogUtils.logE( TAG, errInfo );
		}
		// Every result, success or failure, goes to the router under whatever cbKey is current at
		// call time; only non-zero codes are logged.
		JJRouterManager.handleModulesNotifyCallback( cbKey, errCode, errInfo );
	}
	
	/**
	 * @brief 图片分享消息
	 * @param platformType : 分享类型
	 * @param ImageURI : 图片url
	 */
	private void shareImageMsg( int platformType, String ImageURI ) {

		TKShareMessageObject shareMsgObj = new TKShareMessageObject();
		// 1: 新浪微博
		if ( 1 == platformType ) {

			TKShareObject shareObj = new TKShareObject();
			shareObj.thumb = ImageURI;
			shareMsgObj.shareObject = shareObj;
			
		} else {

			TKShareImageObject imageObj = new TKShareImageObject();
			imageObj.image = ImageURI;
			shareMsgObj.shareObject = imageObj;
		}
		
		TKShareManager shareMgr = TKShareManager.getInstance( mContext );
		int rstCode = shareMgr.shareToPlatform(
				platformType, 
				shareMsgObj, 
				new ITKShareCallback() {

			@Override
			public void onShareResult( int errCode ) {

				String errInfo = "share ImageMsg result code:" + errCode;
				sendShareResult( errCode, errInfo );
			}
		} );
		
		// 处理同步返回
		dealShareSyncRetCode( rstCode );
	}
	
	/**
	 * @brief 网页分享消息
	 * @param platformType : 分享类型
	 * @param title : 标题
	 * @param descr : 描述
	 * @param webpageURL : 网页链接
	 * @param imageURL : 图片url
	 */
	private void shareWebPageMsg( int platformType, String title, 
			String descr, String webpageURL, String imageURL ) {

		TKShareMessageObject shareMsgObj = new TKShareMessageObject();
		// 1: 新浪微博
		if ( 1 == platformType ) {

			String msgText = new String();
			if ( !TextUtils.isEmpty( title ) ) {
				msgText += title;
			}
			if ( !TextUtils.isEmpty( descr ) ) {
				if ( !TextUtils.isEmpty( title ) ) {
					msgText += "\n";
				}
				msgText += descr;
			}
			if ( !TextUtils.isEmpty( webpageURL )
					&& !TextUtils.isEmpty( title ) ) {
				msgText += "\n" + webpageURL;
			}
			shareMsgObj.text = msgText;
			
			TKShareObject shareObj = new TKShareObject();
			shareObj.thumb = imageURL;
			shareMsgObj.shareObject = shareObj;
			
		} else {

			TKShareWebpageObject webpageObj = new TKShareWebpageObject();
			webpageObj.title = title;
			webpageObj.descr = descr;
			webpageObj.thumb = imageURL;
			webpageObj.webpageUrl = webpageURL;
			shareMsgObj.shareObject = webpageObj;
		}

		TKShareManager shareMgr = TKShareManager.getInstance(mContext);
		int rstCode = shareMgr.shareToPlatform( 
				platformType, 
				shareMsgObj, 
				new ITKShareCallback() {

			@Override
			public void onShareResult( int errCode ) {

				String errInfo = "share WebPageMsg result code:" + errCode;
				sendShareResult( errCode, errInfo );
			}
		} );
		
		// 处理同步返回
		dealShareSyncRetCode( rstCode );
	}
}
