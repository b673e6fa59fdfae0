/*
 * Routes share setup and share requests, keyed by an integer platform type, to one of three
 * platform managers. setPlatform fetches the matching manager singleton, keeps it in a field and
 * initialises it with the appid. shareToPlatform forwards to that field only once it is non-null.
 * Types 2 and 3 share the WeChat manager, and types 4 and 5 share the QQ manager, so configuring
 * either member of a pair enables both; the sub-type passed on (1 or 2) picks the target within
 * the platform. Construction also creates the router-based share factory.
 */
package cn.jj.share;

import android.content.Context;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.share.module.JJModuleShareFactory;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.sinawb.JJShareSinaWBManager;
import cn.jj.share.tencent.JJShareQQManager;
import cn.jj.share.tencent.JJShareWXManager;

public class ShareMgrImpl {
	
	// log标记
	public static final String TAG = "ShareMgrImpl";
	
	// 微博分享管理类
	public JJShareSinaWBManager sinaWBManager = null;
	
	// 微信分享管理类
	public JJShareWXManager wxManager = null;
	
	// QQ分享管理类
	public JJShareQQManager qqManager = null;
	
	// 上下文
	public Context context = null;
	
	// 基于Router管理的分享
	public JJModuleShareFactory moduleShareFactory = null;
	
	/**
	 * @brief 构造函数
	 */
	public ShareMgrImpl( Context context ) {
		
		// All platform managers start unset, so until setPlatform has run for a platform,
		// shareToPlatform returns 2 for it.
		sinaWBManager = null;
		qqManager = null;
		wxManager = null;
		moduleShareFactory = null;
		this.context = context;
		// Creating the factory registers it with the router, so remote share requests can arrive
		// as soon as this object exists.
		moduleShareFactory = new JJModuleShareFactory( context );
	}

	/**
	 * @brief 设置分享平台参数
	 * @param platformType : 平台类型 
	 * @param appid : 平台appid
	 * @return : boolean型, true表示设置成功
	 */
	public boolean setPlatform(
			int platformType, 
			String appid ) {
		
		// An empty appid fails before the type is checked, so no manager field changes.
		if ( StringUtils.isEmptyString( appid ) ) {
			
			LogUtils.logE( TAG, "setPlatform---appid is empty!" );
			return false;
		}
		
		boolean rst = false;
		// 支持的平台类型为1(新浪微博)到5(QQ空间)
		if ( ( 1 <= platformType ) 
				&& ( 5 >= platformType ) ) {
			
			switch ( platformType ) {
			
			// 新浪微博
			case 1:
				// The field is assigned before init runs, so even when init returns false the
				// manager stays set and shareToPlatform will call it.
				sinaWBManager = JJShareSinaWBManager.getInstance();
				rst = sinaWBManager.init( context, appid );
				break;
				
			// 微信好友, 微信朋友圈
			case 2:
			case 3:
				wxManager = JJShareWXManager.getInstance();
				rst = wxManager.init( context, appid );
				break;
				
				
			// QQ好友, QQ空间
			case 4:
			case 5:
				qqManager = JJShareQQManager.getInstance();
				rst = qqManager.init( context, appid );
				break;
				
			default:
				break;
			}
			
		} else {
			
			LogUtils.logE( TAG, "setPlatform---platformType is not support!" );
		}
		
		return rst;
	}
	
	/**
	 * @brief 发送分享请求
	 * @param platformType : 分享类型
	 * @param shareMsgObj : 分享参数
	 * @param callback : 回调
	 * @return : int型, 0表示无错误
	 */
	public int shareToPlatform(
			int platformType, 
			TKShareMessageObject shareMsgObj, 
			ITKShareCallback callback ) {
		
		if ( ( null == shareMsgObj ) || ( null == callback ) ) {
			return 5;
		}
		
		// 对应平台未设置时返回2, 不支持的平台返回1
		int rst = 2;
		switch ( platformType ) {
		
		// 新浪微博
		case 1:
			if ( null != sinaWBManager ) {
				rst = sinaWBManager.share( shareMsgObj, callback );
			}
			break;
			
		// 微信好友
		case 2:
			if ( null != wxManager ) {
				rst = wxManager.share( 1, shareMsgObj, callback );
			}
			break;
			
		// 微信朋友圈
		case 3:
			if ( null != wxManager ) {
				rst = wxManager.share( 2, shareMsgObj, callback );
			}
			break;
			
		// QQ好友
		case 4:
			if ( null != qqManager ) {
				rst = qqManager.share( 1 , shareMsgObj, callback );
			}
			break;
		
		// QQ空间
		case 5:
			if ( null != qqManager ) {
				rst = qqManager.share( 2 , shareMsgObj, callback );
			}
			break;
		
		default:
			rst = 1;
			break;
		}
		
		return rst;
	}
}
