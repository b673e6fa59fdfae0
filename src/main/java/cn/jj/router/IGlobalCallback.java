package cn.jj.router;

/**
 * Receives, on the main thread, every answer for which no callback is queued.
 */
public interface IGlobalCallback {
    void onMsgResp(int id, int code, String msg);
}
