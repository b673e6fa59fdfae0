/*
 * Hosts a single Weibo share. It reads the timestamp its manager put in the launching intent,
 * fetches the matching message from JJShareSinaWBManager, turns its text and Bitmap thumb into a
 * WeiboMultiMessage and hands that to the SDK's WbShareHandler. The SDK's result comes back
 * through onActivityResult or onNewIntent into doResultIntent, which calls the success, fail or
 * cancel method here. Each of those reports a code to the manager with the same timestamp and
 * closes the activity.
 */
package cn.jj.share.sinawb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.shareobject.TKShareObject;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * @brief 启动新浪分享微博的Activity
 */
public class SinaWeiboShareActivity extends Activity implements 
	WbShareCallback {
	
	// 日志打印标识
	public final static String TAG = "SinaWeiboShareActivity";
	
	// 微博核心类
	public WbShareHandler shareHandler = null;
	
	// 时间戳标识
	public String timeStamp = "";
	
	@Override 
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		
		Intent rstIntent = getIntent();
		timeStamp = rstIntent.getStringExtra( "timeStamp" );
		// An empty timestamp means the manager did not launch the activity, so it closes without
		// reporting anything.
		if ( StringUtils.isEmptyString( timeStamp ) ) {
			
			// 非法启动
			LogUtils.logE( TAG, 
					"SinaWeiboShareActivity is not start from TKShareManager!" );
			finish();
			return;
		}

		shareHandler = new WbShareHandler( this );
		shareHandler.registerApp();
		
		// 进行分享
		share();
	}
	
	@Override
	public void onActivityResult( int requestCode, 
			int resultCode, Intent data ) {
		
		super.onActivityResult( requestCode, resultCode, data );
		
		// 交由微博SDK处理分享结果
	    shareHandler.doResultIntent( data, this );
	}
	
	/**
	 * @brief 新intent时
	 */
	@Override
	public void onNewIntent( Intent intent ) {
		
		super.onNewIntent( intent );
		
		// 接收微博客户端返回的分享结果
		shareHandler.doResultIntent( intent, this );
	}
	
	/**
	 * @brief 发送微博消息
	 */
	private void share() {
		
		TKShareMessageObject msgObj = JJShareSinaWBManager.getInstance( 
				).getShareMsgObj( timeStamp );
		
		// Null means the timestamp no longer matches the manager's pending share, as happens when
		// a newer share has started; the activity then closes without reporting a result.
		if ( null == msgObj ) {
			
			// 关闭自己
			LogUtils.logE( TAG, 
					"SinaWeiboShareActivity --share--msgObject is null!" );
			finish();
			return;
		}
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		boolean isOK = false;
		if ( !StringUtils.isEmptyString( msgObj.text ) ) {
			
			isOK = true;
			TextObject textObject = new TextObject();
			textObject.text = msgObj.text;
			weiboMessage.textObject = textObject;
		}
		
		TKShareObject shareObject = msgObj.shareObject;
		if ( ( null != shareObject ) 
				&& ( null != shareObject.thumb ) ) {
			// A thumb that is not a Bitmap, such as an empty URL string that passed the manager's
			// check, is logged and left out of the message.
			if ( shareObject.thumb instanceof Bitmap ) {
				
				isOK = true;
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject( (Bitmap)(shareObject.thumb) );
				weiboMessage.imageObject = imageObject;
				
			} else {
				LogUtils.logE( TAG, 
						"the input TKShareWebpageObject.thumb is not Bitmap!" );
			}
		}
		
		// Sends only when text or an image is present. Otherwise the activity reports a parameter
		// error (code 4) and closes.
		if ( isOK ) {
			shareHandler.shareMessage( weiboMessage, false );
			
		} else {
			
			LogUtils.logE( TAG, 
					"the input TKShareMessageObject is Empty!" );
			// 关闭自己
			notifyShareResult( 4 );
			return;
		}
	}

	/**
	 * @brief 分享成功回调
	 */
	@Override
	public void onWbShareSuccess() {
		LogUtils.logI( TAG, "SinaWeiboShareActivity --onWbShareSuccess" );
		// The codes 0, 2 and 1 sent from these three methods become 0, 4 and 2 in the manager's
		// callback.
		notifyShareResult( 0 );
	}
	
	/**
	 * @brief 分享失败回调
	 */
	@Override
	public void onWbShareFail() {
		Log.e( TAG, "SinaWeiboShareActivity --onWbShareFail" );
		notifyShareResult( 2 );
	}
	
	/**
	 * @brief 分享取消回调
	 */
	@Override
	public void onWbShareCancel() {
		Log.e( TAG, "SinaWeiboShareActivity --onWbShareCancel" );
		notifyShareResult( 1 );
	}
	
	/**
	 * @brief 微博分享结果通知
	 * @param rstCode : 微博结果码
	 */
	private void notifyShareResult( int rstCode ) {
		
		JJShareSinaWBManager.getInstance( 
				).notifyShareResult( timeStamp, rstCode );
		// Reporting always finishes the activity as well.
		finish();
	}
}
