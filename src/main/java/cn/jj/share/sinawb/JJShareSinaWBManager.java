/*
 * Manages Weibo sharing as one shared instance that holds a single pending share at a time. init
 * installs the Weibo SDK once. share validates the message and stores it with its callback under a
 * fresh millisecond timestamp. It then either starts SinaWeiboShareActivity directly or, for an
 * http(s) thumb, downloads the image first. The activity passes the timestamp back to
 * getShareMsgObj and notifyShareResult, which both ignore any timestamp but the latest, so a newer
 * share supersedes an older one.
 */
package cn.jj.share.sinawb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.share.ITKShareCallback;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.shareobject.TKShareObject;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * @brief 微博分享管理类
 */
public class JJShareSinaWBManager {

	// 日志打印标记
	public final static String TAG = "JJShareSinaWBManager";

	// 微博SDK默认权限
	final public static String Default_Scope = 
			"email," 
			+ "direct_messages_read," 
			+ "direct_messages_write," 
			+ "friendships_groups_read," 
			+ "friendships_groups_write," 
			+ "statuses_to_me_read";

	// 微博SDK默认回调地址
	final public static String Default_RedirectURL = 
			"https://api.weibo.com/oauth2/default.html";
	
	// JJShareSinaWBManager管理单例实例,用于全局调用
	public static JJShareSinaWBManager instance = null;

	// 是否已初始化
	public boolean isInit = false;

	// 分享时间标识
	public String shareTimeStamp = "";
	
	// 分享消息对象
	public TKShareMessageObject shareMsgObj = null;
	
	// 分享回调
	public ITKShareCallback shareCallback = null;
	
	// 上下文
	public Context ctx = null;

	/**
	 * @brief 构造函数
	 */
	public JJShareSinaWBManager() {
		
		shareMsgObj = null;
		shareCallback = null;
	}

	/**
	 * @brief 获取管理类实例
	 * @return : JJShareSinaWBManager型实例，可全局调用
	 */
	public static JJShareSinaWBManager getInstance() {

		if (null == instance) {
			instance = new JJShareSinaWBManager();
		}

		return instance;
	}

	/**
	 * @breif 初始化
	 * @param appid : 不能为空. 
	 * 			需要调用到微博SDK进行注册，返回相关分享信息
	 * @return : boolean型，true表示初始化成功.
	 */
	public boolean init( final Context context, final String appid ) {

        // 避免重复注册SDK
        if ( isInit ) {
        	// Once initialised, later calls return true without checking context or appid, so the
        	// first context and appid stay in effect.
        	return true;
        }
        
		if (null == context ||
				StringUtils.isEmptyString(appid)) {
			return false;
		}
		
        // 第一次注册SDK
        ctx = context;
		// The context stored just above is the one every later share launches its activity from.
		AuthInfo authInfo = new AuthInfo(
				context, 
				appid, 
				Default_RedirectURL, 
				Default_Scope );
		WbSdk.install( context, authInfo );
        isInit = true;
		
        return true;
	}

	/**
	 * @brief 分享
	 * @param argMsgObj : 分享消息对象
	 * @param callback : 分享回调
	 * @return : int型，0表示发送成功
	 */
	public synchronized int share( 
			TKShareMessageObject argMsgObj, 
			ITKShareCallback callback ) {
		
		// Returns 1 before init, 5 for a null argument or an illegal message, and 0 once the share
		// has been started; the real outcome arrives later through the callback.
		if ( !isInit ) {
			LogUtils.logE( TAG, "share --- it is not init!" );
			return 1;
		}

		if ( ( null == argMsgObj ) 
				|| ( null == callback ) ) {
			LogUtils.logE( TAG, "share --- msgObject || callback is null!" );
			return 5;
		}
		
		Bundle bundle = new Bundle();
		// The check may replace a local-file thumb with its decoded Bitmap, and it puts a remote
		// thumb URL into the bundle under imageURL.
		if ( !checkTKShareMessageObject( argMsgObj, bundle ) ) {
			LogUtils.logE( TAG, "share --- msgObject is illegal!" );
			return 5;
		}
		
		// These three fields form the pending share; a new timestamp makes any earlier activity or
		// download see a mismatch and drop its work.
		shareMsgObj = argMsgObj;
		shareCallback = callback;
		shareTimeStamp = String.valueOf( System.currentTimeMillis() );
		String imageURL = bundle.getString( "imageURL" );
		if ( StringUtils.isEmptyString( imageURL ) ) {
			
			startWBShareActivity();
			
		} else {
			
			shareWithImageURL( imageURL );
		}
		
		return 0;
	}
	
	/**
	 * @brief 获取 微博分享消息对象
	 * @param timeStamp : 分享时间戳
	 * @return : TKShareMessageObject型，分享的消息对象
	 * 			当判断时间戳对象不匹配时，返回null
	 */
	public synchronized TKShareMessageObject getShareMsgObj( String timeStamp ) {
		
		// The activity only calls this after checking its timestamp is non-empty, because equals
		// is invoked on it here.
		if ( !timeStamp.equals( shareTimeStamp ) ) {
			Log.e( TAG, "getShareMsgObj---timeStamp is error!" );
			return null;
		}
		return shareMsgObj;
	}
	
	/**
	 * @brief 分享结果回调
	 * @param timeStamp : 分享时间戳
	 * @param errCode : 微博结果码
	 */
	public synchronized void notifyShareResult( String timeStamp, int errCode) {

		if ( !timeStamp.equals(shareTimeStamp) ) {
			Log.e( TAG, "notifyShareResult---timeStamp is error!" );
			return;
		}

		if ( null == shareCallback ) {
			Log.e( TAG, "notifyShareResult---shareCallback is null!" );
			return;
		}
		
		// Maps the activity's codes as follows: 0 success to 0, 1 cancel to 2, 2 failure to 4, 3
		// download failure to 5, and 4 empty message to 6. Any other code gives 4.
		int shareErrCode = 4;
		switch ( errCode ) {
		case 0:
			shareErrCode = 0;
			break;
		case 1:
			shareErrCode = 2;
			break;
		case 2:
			shareErrCode = 4;
			break;
		case 3:
			shareErrCode = 5;
			break;
		case 4:
			shareErrCode = 6;
			break;
		}
		shareCallback.onShareResult( shareErrCode );
	}
	
	/**
	 * @brief 检查消息对象是否合法
	 * @param msgObject : 消息对象
	 * @param bundle : bundle对象，当Object是图片URL形式时，
	 * 				里面会存放key为imageURL的图片URL
	 * @return : boolean型, true表示合法有效
	 */
	private boolean checkTKShareMessageObject( 
			TKShareMessageObject msgObject, Bundle bundle ) {
		
		// A message is legal when it has non-empty text or a share object. An empty String thumb
		// passes unchanged. An http or https URL passes and is handed back in the bundle. Any
		// other String is treated as a file path that must exist and decode, after which the thumb
		// becomes the Bitmap. Non-String thumbs pass unchanged.
		boolean isLegal = !StringUtils.isEmptyString( 
				msgObject.text );
		if ( !isLegal && ( null == msgObject.shareObject ) ) {
			LogUtils.logE( TAG, "checkTKShareMessageObject --- "
					+ "TKShareMessageObject is illegal!" );
			return isLegal;
		}
		
		TKShareObject shareObj = msgObject.shareObject;
		if ( null == shareObj ) {
			return true;
		}
		
		Object imageObj = shareObj.thumb;
		if ( null == imageObj ) {
			return true;
		}
		
		if ( !( imageObj instanceof String ) ) {
			return true;
		}

		String imageURL = String.valueOf( imageObj );
		if ( StringUtils.isEmptyString( imageURL ) ) {
			return true;
		}
		
		if ( imageURL.startsWith( "https://" ) 
				|| imageURL.startsWith( "http://" ) ) {
			bundle.putString( "imageURL", imageURL );
			return true;
		}
		
		// 具体的图片文件
		isLegal = false;
		if ( !FileUtils.checkIfExist( imageURL ) ) {
			LogUtils.logE( TAG, "checkTKShareMessageObject --- "
					+ "image file is not exist! " + imageURL );
			return isLegal;
		}

		Bitmap bitmap = BitmapFactory.decodeFile( imageURL );
		if ( null == bitmap ) {
			LogUtils.logE( TAG, "checkTKShareMessageObject --- "
					+ "image file read failed! " + imageURL );
			return isLegal;
		}
		
		msgObject.shareObject.thumb = bitmap;
		isLegal = true;
		return isLegal;
	}
	
	/**
	 * @brief 使用图片URL进行分享
	 * @param imageURL : 图片URL地址
	 */
	private void shareWithImageURL( final String imageURL ) {
			
		// The download runs on a new thread. On success, the thumb of this share's message becomes
		// the decoded Bitmap and, unless a newer share has begun, the activity is started from that
		// thread. On failure, the callback receives 5 (via code 3) under this share's timestamp.
		final TKShareMessageObject msgObj = shareMsgObj;
		final String timeStamp = shareTimeStamp;
		Thread threadLoadNetImage = new Thread() {

			@Override public void run() {

				Ref<byte[]> ref = new Ref<byte[]>();
				boolean bret = HttpURLConnUtils.doGet( imageURL, ref );
				if ( bret ) {

					byte[] data = ref.get();
					Bitmap bitmap = BitmapFactory.decodeByteArray( 
							data, 0, data.length );
					msgObj.shareObject.thumb = bitmap;
					// The check and the start run under the manager's lock, the same one share
					// holds, so a share call cannot replace the pending fields between the check
					// and the launch.
					synchronized ( JJShareSinaWBManager.this ) {
						if ( timeStamp.equals( shareTimeStamp ) ) {
							startWBShareActivity();
						}
					}
					
				} else {

					// 下载失败
					LogUtils.logE( TAG, "shareWithImageURL --- "
							+ "image download failed ! " + imageURL );
					notifyShareResult( timeStamp, 3 );
				}
			}
		};
		threadLoadNetImage.start();
	}

	/**
	 * @brief 启动分享微博的activity
	 */
	private void startWBShareActivity() {
		
		// 调起新浪微博分享界面
		Intent intent = new Intent();
		intent.setClass(ctx, cn.jj.share.sinawb.SinaWeiboShareActivity.class);
		// NEW_TASK is needed because ctx may be a non-activity context, such as an application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The timestamp is the only link the activity gets to this share; it uses it to fetch the
		// message and to report back.
		intent.putExtra("timeStamp", shareTimeStamp);
		ctx.startActivity(intent);
	}
}
