package cn.jj.unioncore.callback;

/**
 * Global channel notifications: the notification type, its code and its text.
 */
public interface ITKGlobleCallback {
    void onMsgResp(int type, int errCode, String msg);
}
