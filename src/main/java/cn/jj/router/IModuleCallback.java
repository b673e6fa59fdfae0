package cn.jj.router;

/**
 * A registered module's notify hook. Returns true when the module handled the message.
 */
public interface IModuleCallback {
    boolean onNotify(int type, int code, String msg);
}
