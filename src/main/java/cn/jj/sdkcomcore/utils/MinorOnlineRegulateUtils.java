/*
 * Applies online-time rules to under-age accounts and reminds trial users to complete real-name
 * verification. setMinorLoginConfig sets the switches and tip timings from a JSON config.
 * appendRestOnlineTime parses the account JSON, writes the remaining time and its type into it,
 * and starts timers. Timer threads update mRestTime and related fields, and notifyRestTimeToUI
 * reads them on the main thread. When the remaining time reaches zero it uploads a timeout event
 * and stops the countdown. notifyUserOperation stops the timers when the user sets a real name or
 * logs out.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomtools.utils.Container.StringPair;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MinorOnlineRegulateUtils {

	private static final String TAG = "MinorOnlineRegulateUtils"; 
	private static final String RestTimeKey = "rest_online_time";
	private static final String RestTimeTypeKey = "rest_online_time_type";
	/**
	 * One instance per process; the context passed on the first call is kept, and contexts passed
	 * later are ignored.
	 */
	private static MinorOnlineRegulateUtils instance = null;
	
	private Context mContext = null;
	private Handler handler = null;
	//是否进行未成年账号时间提醒以及限制用的控制逻辑
	private boolean isControlMinorLogin = false;
	//未成年时长限制开始提示分钟数
	private int startTipTime = 15;
	//未成年时长限制提醒间隔分钟数
	private int intervalTipTime = 15;
	//是否引导试玩用户进行实名认证的控制逻辑
	private boolean isGuideTrialSetRealID = false;
	
	/**
	 * mRestTime is the number of seconds reported to the UI, and mRestTimeType is 1 before curfew
	 * or 2 past the allowed play time.
	 */
	private int mRestTime = 0;
	private int mRestTimeType = 1;
	private int mTipTime = 0;
	private Timer mTimer = null;
	
	private int mRestTimeTipTrialSetRealID = 0;
	private Timer mTrialRealIDTimer = null;
	
	/**
	 * Deadlines are in SystemClock.elapsedRealtime milliseconds; 0 means the deadline was already
	 * reported (start) or that no tip is due (tip).
	 */
	long mForbidStartElapsedTime = 0; 	 				// 禁止开始的时间
	long mForbidTipElapsedTime = 0;				 	   	// 禁止提示的时间
	
	private MinorOnlineRegulateUtils(Context context) {
		mContext = context;
		// A main-looper handler makes router messages from timer threads run on the UI thread.
		handler =  new Handler(mContext.getMainLooper());
		
	}
	
	public static MinorOnlineRegulateUtils getInstance(Context context) {
		if (instance == null) {
			instance = new MinorOnlineRegulateUtils(context);
		}
		return instance;
	}
	
	/**
	 * 主动调用设置所需配置值
	 * */
	public void setMinorLoginConfig(String strConfig){
		if(StringUtils.isEmptyString(strConfig)){
			return;
		}
		try {
			JSONObject jsonConfig = new JSONObject(strConfig);
			// The switch changes only when the key is present, so a config without it keeps the
			// previous value.
			if (jsonConfig.has("aa_popup_when_exceed_time")) {
				isControlMinorLogin = jsonConfig.optBoolean("aa_popup_when_exceed_time", false);	
			}
			// Tip timings are read only when control is on; otherwise they keep their earlier
			// values (15 by default).
			if (isControlMinorLogin) {
				startTipTime = jsonConfig.optInt("aa_et_start_tip_to_end", 15);
				intervalTipTime = jsonConfig.optInt("aa_et_tip_interval", 15);
			}
			if (jsonConfig.has("aa_guide_setrealid_trial")) {
				isGuideTrialSetRealID = jsonConfig.optBoolean("aa_guide_setrealid_trial", false);	
			}				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtils.logI(TAG, "setMinorLoginConfig result isGuideTrialSetRealID:"+isGuideTrialSetRealID+
				", isControlMinorLogin:"+isControlMinorLogin+", startTipTime:"+startTipTime+
				", intervalTipTime:"+intervalTipTime);
		
	}
	
	
	/**
	 * 补充剩余在线时间到返回的账号信息中
	 * @param userJsonString 获取到的用户游戏账号信息
	 * @return
	 */
	public String appendRestOnlineTime(String userJsonString) {
		if(StringUtils.isEmptyString(userJsonString)){
			return userJsonString;
		}
		JSONObject infoJsonObject = null;
		try {
			infoJsonObject = new JSONObject(userJsonString);
			//游戏简单认证状态，0-未认证 1-未满8周岁不允许游戏 2-8-16周岁体验时长  3-16周岁以上未认证游客 4-已完成实名认证（或商家审核通过）
			int govv = infoJsonObject.optInt("govv",3);
			// A missing govv defaults to 3, so it takes this branch, which returns without any
			// rest-time fields.
			if (2 == govv || 3 == govv) {
				// 8-16周岁体验时长或未认证游客
				int trialStatus = infoJsonObject.optInt("trial_status", 0); //试玩账号状态,1:失败 2:成功
				if (isGuideTrialSetRealID&&1==trialStatus) {
					int onlineTime = infoJsonObject.optInt("online_time");
					int allowTime = infoJsonObject.optInt("trial_allow_time");
					// Example: online_time 600 and trial_allow_time 3600 give a reminder 3000
					// seconds later; if allowance is already used up, no timer starts.
					if (allowTime > onlineTime) {
						mRestTimeTipTrialSetRealID = allowTime - onlineTime;
						startGuestRealIDTimer();
					}
					
				}
				return infoJsonObject.toString();
			}
			int isNonage = infoJsonObject.optInt("is_nonage", 0); // 0:未知 1:体验版成人 2:体验版未成年 3:完成实名认证,未成年(即is_rightage为0) 4:完成实名认证,成人
			int isRightage = infoJsonObject.optInt("is_rightage", 0); // 0和1表示未成年 2表示已完成实名认证(within 3 months) 3表示已完成实名认证成年人
			
			if (isNonage ==0 && isRightage != 3) {
				
				long sysTime = infoJsonObject.optLong("sys_time", 0);
				int btimeHour = infoJsonObject.optInt("btime_hour", 22);
				int etimeHour = infoJsonObject.optInt("etime_hour", 8);
				Calendar c = Calendar.getInstance();
				// sys_time is in seconds; the hour is taken in the device's default time zone.
				c.setTimeInMillis(sysTime * 1000);
				int nowHour = c.get(Calendar.HOUR_OF_DAY);
				
				// Inside curfew it reports 0 seconds of type 1 and starts no timer.
				if (isCurfewTime(nowHour, btimeHour, etimeHour)) {
					infoJsonObject.put(RestTimeKey, 0);
				    infoJsonObject.put(RestTimeTypeKey, 1);
				} else {
					minorRestTimeV3(infoJsonObject,sysTime,btimeHour);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is null only when parsing failed, in which case the input is returned unchanged.
		if(infoJsonObject == null){
			return userJsonString;
		}
		return infoJsonObject.toString();
	}
	
	/**
	 * 版本2只根据times计算
	 * @param jsonObj
	 * @param sysTime
	 * @param btimeHour
	 * @param etimeHour
	 */
	private void minorRestTimeV2(JSONObject jsonObj,long sysTime,int btimeHour,int etimeHour){
		try {
			int onlineTime = jsonObj.optInt("online_time");
			int allowTime = jsonObj.optInt("allow_time");
			int restTime = allowTime - onlineTime;
			int restTimeType = 2;
			if(restTime > 0){
				//获取当前小时整0时刻时间戳
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(sysTime * 1000);
				// Setting an hour past 23 makes the lenient Calendar roll to the next day. For
				// example, at 21:00 with begin 22 and end 8, the target is 08:00 tomorrow, 39600
				// seconds away.
				if(etimeHour > btimeHour){
					c.set(Calendar.HOUR_OF_DAY, etimeHour);
				}else{
					c.set(Calendar.HOUR_OF_DAY, etimeHour+24);
				}
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				
				long ms = c.getTimeInMillis();
				// The allowance is capped at the seconds left until that hour, and the type
				// switches to 1 when the cap applies. An allowance of 3600 against 39600 stays
				// 3600 of type 2.
				if((int)(ms/1000 - sysTime) < restTime){
					restTime = (int) (ms/1000 - sysTime);
					restTimeType = 1;
				}
				jsonObj.put(RestTimeKey, restTime);
				jsonObj.put(RestTimeTypeKey, restTimeType);
				
				startCountdown(restTime, restTimeType);
			}else{
				jsonObj.put(RestTimeKey, 0);
				jsonObj.put(RestTimeTypeKey, 2);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 版本3通过计算宵禁时间，超过就强制下线
	 * @param jsonObj
	 * @param sysTime
	 * @param btimeHour
	 */
	private void minorRestTimeV3(JSONObject jsonObj,long sysTime,int btimeHour){
		try {
			//获取当前小时整0时刻时间戳
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(sysTime * 1000);
			// Rest is the number of seconds from sysTime to the next btimeHour:00:00, today's or,
			// once that has passed, tomorrow's. For example, 20:30 with begin 22 gives 5400, and
			// 21:00 with begin 0 gives 10800.
			c.set(Calendar.HOUR_OF_DAY, btimeHour);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			if (c.getTimeInMillis() / 1000 < sysTime) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			
			long ms = c.getTimeInMillis();
			int restTime = (int) (ms/1000 - sysTime);
			int restTimeType = 1;
			jsonObj.put(RestTimeKey, restTime);
			jsonObj.put(RestTimeTypeKey, restTimeType);
			
			// The JSON gets the fields even when minor control is off; only the timer is skipped
			// then.
			startMinorTimer(restTime,restTimeType);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 1: 用户设置实名, 2: 用户退出登录
	public void notifyUserOperation(int optType) {
		switch (optType) {
			case 1:
				userSetRealID();
				break;
			case 2:
				userLogout();
				break;
	
			default:
				break;
		}
	}

	// 退出登陆停止提示计时
	private void userLogout() {
		if (isGuideTrialSetRealID&&(null!=mTrialRealIDTimer)) {
			stopGuestRealIDTimer();
		}
		if (isControlMinorLogin&&(null!=mTimer)) {
			stopCountdownTimer();
		}
	}
	
	// 启用用户设置实名后停止提醒试玩用户设置实名计时
	private void userSetRealID() {
		if (isGuideTrialSetRealID&&(null!=mTrialRealIDTimer)) {
			stopGuestRealIDTimer();
		}
	}
	
	private void stopCountdownTimer() {
		// When control is off this does nothing, so the fields keep their values.
		if (!isControlMinorLogin) return;
		LogUtils.logI(TAG, "stopMinorOnlineTimer");
		if (mTimer != null) {
			mTimer.cancel();
            mTimer = null;
            mTipTime = 0;
		}
		mRestTime = 0;
		mRestTimeType = 1;
	}
	
    private void startMinorTimer(int restTime,int restTimeType) {
    	if (!isControlMinorLogin) return;
    	LogUtils.logI(TAG, "startMinorOnlineTimer restTime:"+restTime+", restTimeType:"+restTimeType);
    	mRestTime = restTime;
    	mRestTimeType = restTimeType;
    	long phoneElapsedTime = SystemClock.elapsedRealtime(); // 系统开机到当前的时间毫秒数（含睡眠时间）
    	// Elapsed time is used so that changing the wall clock cannot move the deadline. Example:
    	// rest 5400 s with a 15-minute tip gives a forbid deadline of now+5400000 ms and a tip at
    	// now+4500000 ms.
    	mForbidStartElapsedTime = phoneElapsedTime + mRestTime * 1000;
    	LogUtils.logI(TAG, "startMinorTimer curPhoneElapsedTime:"+phoneElapsedTime+", mForbidStartElapsedTime:"+mForbidStartElapsedTime);
        // 计算提示到禁止开始的时间
        mTipTime = startTipTime * 60;
        // If the rest time is not longer than the tip window, only the final zero notification is
        // produced.
        if (mTipTime > 0 && mRestTime > mTipTime) {
           	mForbidTipElapsedTime = mForbidStartElapsedTime - mTipTime * 1000;
        }
        else {
         	mForbidTipElapsedTime = 0;
        }
        initMinorTimer();
    }
    
    //计时器初始化
    private void initMinorTimer() {
    	LogUtils.logI(TAG, "initMinorTimer mForbidTipElapsedTime:"+mForbidTipElapsedTime+", mForbidStartElapsedTime:"+mForbidStartElapsedTime);
    	// Cancelling first keeps a single polling task per countdown.
    	if (mTimer != null) mTimer.cancel();
    	mTimer = new Timer("minorOnlineTimer");
    	// Polls every 10 s after a 10 s delay, so a notice can trail its deadline by up to about
    	// 10 s plus the handler's 1 s delay.
    	mTimer.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			// 禁止时间已到达并通知过
    			if (0 == mForbidStartElapsedTime) {
    				LogUtils.logI(TAG, "initMinorTimer run mForbidTipElapsedTime:"+mForbidTipElapsedTime+", mForbidStartElapsedTime:"+mForbidStartElapsedTime);
    				return;
    			}

    			long curPhoneElapsedTime = SystemClock.elapsedRealtime();
    			if (mForbidTipElapsedTime > 0) {
    				if (curPhoneElapsedTime >= mForbidTipElapsedTime) {
    					LogUtils.logI(TAG, "run tip curPhoneElapsedTime >= mForbidStartElapsedTime");
    					// If the tip is due first, it reports mTipTime as the remaining time. If
    					// both deadlines have passed, for example after a long sleep, it skips
    					// straight to 0.
    					if (curPhoneElapsedTime < mForbidStartElapsedTime) {
    						mForbidTipElapsedTime = 0;
    						mRestTime = mTipTime;
    				    	notifyRestTimeToUI(2);
    					}
    					else {
    						mForbidTipElapsedTime = 0;
    						mForbidStartElapsedTime = 0;
    						mRestTime = 0;
    				    	notifyRestTimeToUI(2);
    					}
    				}
    			}
    			else {
    				if (curPhoneElapsedTime >= mForbidStartElapsedTime) {
    					mForbidStartElapsedTime = 0;
    					mRestTime = 0;
    			    	notifyRestTimeToUI(2);
    				}
    			}
    		}   			
    	}, 10*1000, 10*1000);
    }

	/**
	 * 开始计时提醒
	 * @param restTime 宵禁开始前的时间
	 * @param restTimeType 计时类型，1是到宵禁时间前，2是超过政府限制定的可登陆时间
	 */
	private void startCountdown(int restTime, int restTimeType) {
		if (!isControlMinorLogin) return;

		mRestTime = restTime;
		mRestTimeType = restTimeType;

		mTipTime = startTipTime * 60;
		int interval = intervalTipTime * 60;
		LogUtils.logI(TAG, "startMinorOnlineTimer mTipTime:"+mTipTime +", mRestTime:"+mRestTime+", it:"+interval);
		// Lowers mTipTime by the interval until the rest time is no longer below it. Example: rest
		// 600, tip 900, interval 300 gives tip 600 and delay 0. That run reports 600 and re-arms
		// in 300 s, and the countdown continues until the tip reaches 0 and 0 is reported.
		while (mTipTime > 0 && mRestTime < mTipTime) {
			LogUtils.logI(TAG, "startCountdown while init mTipTime:"+mTipTime +", mRestTime:"+mRestTime);
			mTipTime -= interval;
		}

		int delay = mRestTime - mTipTime;
		countdown(delay);
	}

	private void countdown(int delay) {
		// Each countdownTask re-arms this same Timer with the interval, chaining one one-shot task
		// after another.
		if (mTimer == null) mTimer = new Timer("minorOnlineRegulate");
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownTask();
			}
		}, delay*1000);
	}

	private void countdownTask() {
		// When no tip is left, it reports 0, which uploads the timeout and stops the timer.
		// Otherwise it reports the current tip value and schedules the next one.
		if (mTipTime <= 0) {
			mRestTime = 0;
		} else {
			mRestTime = mTipTime;
			int interval = intervalTipTime * 60;
			mTipTime -= interval;
			countdown(interval);
		}
		notifyRestTimeToUI(2);
	}
	
	private int getCurrentUserAccountType() {
		return JSONUtils.getInt(JJCoreManager.getInstance(mContext).getCurrentUserInfo(), "LoginType", 0);
	}
	
	private synchronized void startGuestRealIDTimer() {
		// Fires once after mRestTimeTipTrialSetRealID seconds, then cancels and clears itself. It
		// shares a lock with stopGuestRealIDTimer.
		if (mTrialRealIDTimer == null) mTrialRealIDTimer = new Timer("GuideTrialSetRealIDTimer");
		LogUtils.logI(TAG, "startTrialRealIDTimer");
		mTrialRealIDTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				notifyRestTimeToUI(1);
				stopGuestRealIDTimer();
			}
			
		}, mRestTimeTipTrialSetRealID*1000);
	}

	private synchronized void stopGuestRealIDTimer() {
		if (mTrialRealIDTimer != null) {
			LogUtils.logI(TAG, "stopTrialRealIDTimer");
            mTrialRealIDTimer.cancel();
            mTrialRealIDTimer = null; 
            mRestTimeTipTrialSetRealID = 0;
		}
	}
	
	/**
	 * 根据宵禁开始和结束时间判断当前是否处于宵禁时间
	 * @param nowHour
	 * @param btimeHour
	 * @param etimeHour
	 * @return
	 */
	private boolean isCurfewTime(int nowHour,int btimeHour,int etimeHour){
		// Begin after end means the curfew crosses midnight: with 22 and 8, hours 22 to 23 and 0
		// to 7 are curfew, and 8 is not. Equal hours never count as curfew.
		if(btimeHour > etimeHour){
			return !(nowHour<btimeHour && nowHour>=etimeHour);
		}else if(btimeHour < etimeHour){
			return !(nowHour<btimeHour || nowHour>=etimeHour);
		}
		return false;
	}
	
	// type 1: 引导试玩用户实名提示, 2: 未成年在线时长提示
	private void notifyRestTimeToUI(final int type) {
		// Runs on the main thread 1 s later and reads mRestTime and mRestTimeType then, not at the
		// moment of posting.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				switch (type) {
				case 1:
					LogUtils.logI(TAG, "notifyRestTimeToUI GuideTrialSetRealIDTip");
					JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_GuideTrialUserSetRealIDTip, 0, "");
					break;
				case 2:
					LogUtils.logI(TAG, "notifyRestTimeToUI MinorOnlineTimeTip");
			    	if (0 == mRestTime) {
			    		LogUtils.logI(TAG, "notifyRestTimeToUI 0 == mRestTime uploadOnlineTimeOutEvt");
			    		JJCoreManager.getInstance(mContext).uploadOnlineTimeOutEvt(mRestTimeType, 0);
			    	}
					
					
					JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_MinorOnlineTimeTip, 0, JSONUtils.createJSONString(new StringPair(RestTimeKey, String.valueOf(mRestTime)), new StringPair(RestTimeTypeKey, String.valueOf(mRestTimeType))));
					if (0 == mRestTime) {
						LogUtils.logI(TAG, "notifyRestTimeToUI 0 == mRestTime stopCountdownTimer");
						// Stopping also resets mRestTime to 0 and mRestTimeType to 1.
						stopCountdownTimer();
					}
					break;
				default:
					LogUtils.logI(TAG, "notifyRestTimeToUI type:"+type);
					break;
				}
			}
			
		}, 1000);
	}
}
