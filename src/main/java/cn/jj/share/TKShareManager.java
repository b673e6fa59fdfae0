package cn.jj.share;

import android.content.Context;

import cn.jj.share.shareobject.TKShareMessageObject;

/**
 * @brief TKShareManager提供第三方分享接口
 *  支持	微信	好友|朋友圈
 *  		QQ	好友|QZone空间
 *  		微博
 */
public class TKShareManager {

	// 分享管理实例
	public static TKShareManager instance = null;
	
	// 分享实现类
	public ShareMgrImpl shareMgr = null;

	// 上下文
	public Context context = null;
	
	/**
	 * @brief 构造函数
	 */
	public TKShareManager ( Context context ) {
		
		this.context = context;
		// The context must be non-null. Building ShareMgrImpl also builds the router factory,
		// which calls getMainLooper on it.
		shareMgr = new ShareMgrImpl( context );
	}
	
	/**
	 * @brief 获取分享管理实例对象
	 * @param context : 应用上下文
	 * @return : TKShareManager 
	 */
	public static TKShareManager getInstance( Context context ) {
		
		// Created lazily once. Later calls ignore their context argument, so the first context
		// passed is used for every later share.
		if ( null == instance ) {
			instance = new TKShareManager( context );
		}
		
		return instance;
	}

	/**
	 * @brief 设置分享平台
	 * @param platformType : 平台类型，1-5
	 * @param appid : 对应平台的appid
	 * @return : boolean型, false表示设置失败
	 */
	public boolean setPlatform( int platformType, String appid ) {
		
		return shareMgr.setPlatform( platformType, appid );
	}
	
	/**
	 * @brief 平台分享
	 * @param platformType : 平台类型，1-5.
	 * 			1: 新浪微博	2: 微信好友 	3: 微信朋友圈
	 * 			4: QQ好友 	5: QQ空间
	 * @param shareMsgObj : 分享参数
	 * @param callback : 分享回调
	 * @return : 相关错误码定义
	 */
	public int shareToPlatform( 
			int platformType, 
			TKShareMessageObject shareMsgObj, 
			ITKShareCallback callback ) {
		
		return shareMgr.shareToPlatform( platformType, shareMsgObj, callback );
	}
}
