/*
 * Moves kernel callbacks onto the main thread and passes them to one EventListen. Each On* method
 * only posts a Message to a Handler bound to the context's main looper, so it returns at once on
 * the caller's thread. handCB later unpacks each message on the main thread. Responses have their
 * bytes turned into a String, and error codes may be normalized before messageResp is called.
 */
package com.lorvario.op.opk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class KernelNotify {
	private static final String TAG = "KernelNotify";
	private static final int MSG_NOTIFY_CONNECT_SUCCESS = 0;	// 连接成功
	private static final int MSG_NOTIFY_CONNECT_EXCEEDED_RETRY_COUNT = 1;	// 重连SDK达到最大次数
	private static final int MSG_NOTIFY_TIMEOUT = 2;	// 连接超时
	private static final int MSG_NOTIFY_DISCONNECT = 3;	// 连接断开
	private static final int MSG_NOTIFY_MSG = 4;	// 交互包
	private EventListen mEventListen = null;
	/**
	 * Starts true. disableConvertRespCode can only set it false, so once disabled it stays off for
	 * this instance.
	 */
	private boolean needConvertRespCode = true;

	private Handler handler = null;
	private Handler.Callback handCB = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_NOTIFY_CONNECT_SUCCESS:
				// The listener is read when the message is handled, not when it is posted. An
				// event posted before setEventListen still reaches a listener set before the
				// message runs.
				if(mEventListen != null) {
					mEventListen.connectSuccessEvent((Integer)msg.obj);
				}
				break;
			case MSG_NOTIFY_CONNECT_EXCEEDED_RETRY_COUNT:
				if(mEventListen != null) {
					mEventListen.connectExceededRetryCountEvent((Integer)msg.obj);
				}
				break;
			case MSG_NOTIFY_TIMEOUT:
				if(mEventListen != null) {
					mEventListen.timeoutEvent((Integer)msg.obj);
				}
				break;
			case MSG_NOTIFY_DISCONNECT:
				if(mEventListen != null) {
					mEventListen.disconnectEvent((Integer)msg.obj);
				}
				break;
			case MSG_NOTIFY_MSG:
				notifyMsgDeal(msg.arg1,msg.arg2,(String)msg.obj);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; on a plain Handler
			// that does nothing.
			return false;
		}
	}; 
	
	public KernelNotify(Context context){
		// Binding to the main looper makes every EventListen call run on the main thread,
		// whichever thread invoked the On* methods. The context must not be null.
		handler= new Handler(context.getMainLooper(), handCB); 
	}
	
	public void OnNotifyMsg(int protocolType, int errCode, byte[] inData) {
		String backStr;
		//kernel 线程异步调用
		if(inData != null) {
			// new String(byte[]) decodes with the platform default charset, which is UTF-8 on
			// Android.
			backStr = new String(inData);
			// protocolType and errCode travel in arg1 and arg2, so only the string is boxed into
			// obj.
			handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_MSG,protocolType, errCode, backStr));
		} else {
			// A null buffer becomes an empty string, so messageResp never receives a null
			// backJson.
			backStr = new String();
			handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_MSG,protocolType, errCode, backStr));
		}
	}
	
	/**
	 * 对网络落地包的回调  处理错误码 通知App方数据
	 */
	private void notifyMsgDeal(int protocolType, int errCode, String backStr) {
		//非0且小于1000的错误码统一转换为1001
		if(needConvertRespCode && errCode != 0 && errCode < 1000) {
			Log.e(TAG, "notifyMsgDeal trans errCode:"+errCode+", protocolType:"+protocolType);
			errCode = 1001;
		}
		//通知监听方
		if(mEventListen == null) {
			return;
		}
		mEventListen.messageResp(protocolType, errCode, backStr);
    }
	
	
	public void OnNotifyConnectExceededRetryCount(int connectType)
	{
		handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_CONNECT_EXCEEDED_RETRY_COUNT,Integer.valueOf(connectType)));

	}
	
	public void OnNotifyConnectSuccess(int connectType)
	{
		handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_CONNECT_SUCCESS,Integer.valueOf(connectType)));

	}
	
	public void OnNotifyDisconnect(int connectType)
	{
		handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_DISCONNECT,Integer.valueOf(connectType)));
	}
	
	public void OnNotifyTimeout(int connectType)
	{
		handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_TIMEOUT,Integer.valueOf(connectType)));
	}
	
	//对部分不需要单独转码的接口 单独处理
	public void disableConvertRespCode(){
		needConvertRespCode = false;
	}
	
	public void setEventListen(EventListen listen) {
		// A null listener is ignored, so once set, a listener can only be replaced, not removed.
		if(listen == null) {
			return;
		}
		mEventListen = listen;
	}
	
	/**
	 * Every method is called on the main thread through handCB. messageResp receives the error
	 * code after any conversion to 1001.
	 */
	public interface EventListen {
		public void connectSuccessEvent(int connectType);		// 连接成功事件
		public void connectExceededRetryCountEvent(int connectType);		// 重连SDK达到最大次数
		public void timeoutEvent(int connectType);		// 连接超时
		public void disconnectEvent(int connectType);		// 连接断开
		public void messageResp(int protocolType, int errCode, String backJson);	// 交互包
	}
	
}
