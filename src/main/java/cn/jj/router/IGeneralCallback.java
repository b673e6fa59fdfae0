package cn.jj.router;

/**
 * One answer for a request id: its code and its text.
 */
public interface IGeneralCallback {
    void onMsgResp(int code, String msg);
}
