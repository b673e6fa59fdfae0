/*
 * Measures how long SDK operations take, keyed by a method flag string, and reports each duration
 * as an analytics event, gated by a switch that is saved in shared preferences. Callers record a
 * start with setMethodStartTime, store a duration with calculateCostTime or putCalculateCostTime,
 * and then send it with reportCostTime. Reports are first buffered in cacheLogsList. When the
 * switch turns on, a 5-minute message is posted to a main-thread Handler; its callback runs
 * closeLogsCache, which sends the buffered events and makes later reports go out immediately. A
 * single instance is reached through getInstance.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jj.sdkcomcore.JJAnalyticsManager;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SDKCostTimeCollectUtils {
	private static final String TAG = "SDKCostTimeCollectUtils";

	private static SDKCostTimeCollectUtils instance = null;

	private Context ctx = null;
	private boolean needCollect = false;
	private HashMap<String, Long> startTimeMap = null;
	private HashMap<String, Long> costTimeMap = null;
	// handler的消息在主线程处理。
	private Handler handler = null;

	/**
	 * Set to false only in closeLogsCache, so caching happens only before the first flush.
	 */
	private boolean isCacheLog = true; // 打开开关后先缓存log，5分钟后再统一上报。
	private ArrayList<HashMap<String, String>> cacheLogsList = null; // 缓存的log
	private Object lock = null; // saveNeedCollect()多线程调用时的互斥访问
	/**
	 * Set to true only in saveNeedCollect and never cleared, so each instance schedules at most
	 * one flush.
	 */
	private boolean isTiming = false; // 避免多次调用saveNeedCollect(true)，导致handler多次发送Msg_CloseCacheLog消息。

	// 消息类型
	private static final int Msg_CloseCacheLog = 10001;
	// sdk打点耗时协议
	private static final String LogCostTimeOperation = "jjgamesdk_sdk_methodcosttime";
	// 日志字段
	private static final String LogKey_MethodFlag = "sdk_mtflag"; // 方法标识
	private static final String LogKey_CostTime = "sdk_mtwebtime"; // 耗时
	private static final String LogKey_Ext = "sdk_mtext"; // 扩展字段
	// 存储内容
	private static final String key_needCollect = "k_needCTC";
	/**
	 * Runs on the main looper because of how the handler is built, so the batch upload in
	 * closeLogsCache runs on the main thread.
	 */
	Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 只封装了一个Msg_CloseCacheLog消息。
			if(msg.what == Msg_CloseCacheLog){
				LogUtils.logI(TAG, "Msg_CloseCacheLog -- start");
				long st = System.currentTimeMillis();
				closeLogsCache();
				LogUtils.logI(TAG, "Msg_CloseCacheLog -- closeLogsCache-- end:" + (System.currentTimeMillis() - st));
				return true;
			}

			return false;
		}
	};

	private SDKCostTimeCollectUtils(Context context) {
		ctx = context;
		// The switch survives restarts: it is read from preferences with false as the default.
		needCollect = SDKSharePreferenceUtil.getBooleanData(ctx, key_needCollect, false);
		LogUtils.logI(TAG, "SDKCostTimeCollectUtils getBooleanData needCollect:" + needCollect);
		startTimeMap = new HashMap<String, Long>();
		costTimeMap = new HashMap<String, Long>();
		cacheLogsList = new ArrayList<HashMap<String, String>>();
		lock = new Object();
		handler = new Handler(ctx.getMainLooper(),handlerCallback);
		// A switch restored as on starts the flush timer, as saveNeedCollect(true) does.
		if (needCollect) saveNeedCollect(true);
	}

	public static SDKCostTimeCollectUtils getInstance(Context context){
		// Only the first call's context is used; later calls ignore their argument.
		if(null == instance){
			instance = new SDKCostTimeCollectUtils(context);
		}
		return instance;
	}

	public void saveNeedCollect(boolean isNeedCollect){
		LogUtils.logI(TAG, "saveNeedCollect isNeedCollect:" + isNeedCollect);
		synchronized(lock){
			// 判断是否需要打开缓存
			needCollect = isNeedCollect;
			// Saved so that the next process starts with the same switch value in the constructor.
			SDKSharePreferenceUtil.saveBooleanData(ctx, key_needCollect, isNeedCollect);

			// 当打开收集开关时开启定时器，触发关闭缓存log结束消息
			if(isNeedCollect && (false == isTiming)){
				Message msg = handler.obtainMessage(Msg_CloseCacheLog);
				// 300000 ms is 5 × 60 × 1000, so buffered reports go out five minutes after the
				// switch first turns on.
				handler.sendMessageDelayed(msg, 300000); // 5分钟: 5*60*1000
				isTiming = true;
			}
		}
	}

	public synchronized void setMethodStartTime(String methodFlag){
		if(!needCollect || StringUtils.isEmptyString(methodFlag)){
			return;
		}
		long start = System.currentTimeMillis();
		// A second start for the same flag replaces the first.
		startTimeMap.put(methodFlag, start);
	}

	public synchronized void calculateCostTime(String methodFlag){
		// The stop time is taken before the checks.
		long stop = System.currentTimeMillis();
		if(!needCollect || StringUtils.isEmptyString(methodFlag)){
			return;
		}

		Long stObj = startTimeMap.get(methodFlag);
		if(null == stObj){
			return;
		}
		long offset = stop - stObj;
		// Clamps to 0 when the wall clock went backwards between start and stop.
		if(0 > offset){
			offset = 0;
		}
		costTimeMap.put(methodFlag, offset);
	}

	public synchronized boolean haveStartTime(String methodFlag){
		if(!needCollect || StringUtils.isEmptyString(methodFlag)){
			return false;
		}
		return startTimeMap.containsKey(methodFlag);
	}

	public synchronized long getStartTime(String methodFlag){
		if(!needCollect || StringUtils.isEmptyString(methodFlag)){
			return 0;
		}
		// Removes the start while reading it, so a second call for the same flag returns 0.
		Long ret = startTimeMap.remove(methodFlag);
		long def = 0;
		if(null != ret){
			def = ret.longValue();
		}
		return def;
	}

	public synchronized void putCalculateCostTime(String methodFlag, long costTime){
		// A cost of 0 is ignored, so this method cannot record a zero duration.
		if(!needCollect || StringUtils.isEmptyString(methodFlag) || 0 == costTime){
			return;
		}
		costTimeMap.put(methodFlag, costTime);
	}

	public synchronized void reportCostTime(String methodFlag, String ext){
		if(!needCollect || StringUtils.isEmptyString(methodFlag)){
			return;
		}

		Long objCost = costTimeMap.get(methodFlag);
		// Nothing is sent for a flag with no stored duration; after a report the entry stays, so
		// reporting the same flag again sends the same value.
		if(null == objCost){
			return;
		}

		long cost = objCost;
		HashMap<String, String> remark = new HashMap<String, String>();
		remark.put(LogKey_MethodFlag, methodFlag);
		remark.put(LogKey_CostTime, String.valueOf(cost));
		if(!StringUtils.isEmptyString(ext)){
			remark.put(LogKey_Ext, ext);
		}
		LogUtils.logI(TAG, "reportCostTime " + methodFlag  + ", extInfo:" + ext + ", isCacheLog:" + isCacheLog);

		if(isCacheLog){
			// Kept in memory until closeLogsCache runs; it holds the instance lock, as
			// reportCostTime does, so the two never run at once.
			cacheLogsList.add(remark);
		}else{
			JJAnalyticsManager.JJAnalyticsEvent(ctx,LogCostTimeOperation,remark);
		}
	}

	// 结束缓存log，并上报已缓存的log
	private synchronized void closeLogsCache(){
		HashMap<String, String> log = null;
		LogUtils.logI(TAG, "closeLogsCache ");

		// Cleared before the empty check, so caching ends even when nothing was buffered.
		isCacheLog = false; // 结束缓存log。
		if(null == cacheLogsList || cacheLogsList.isEmpty()){
			return;
		}

		int listSize = cacheLogsList.size();
		LogUtils.logI(TAG, "closeLogsCache size:" + listSize);
		for(int i = 0; i < listSize; ++i){
			log = cacheLogsList.get(i);
			if(null != log){
				JJAnalyticsManager.JJAnalyticsEvent(ctx,LogCostTimeOperation,log);
			}
		}
		// Cleared after all events are sent, so each buffered event is sent once.
		cacheLogsList.clear();
	}
}
