/*
 * Holds one integer message code, set once when the event is built.
 */
package com.galbetro.emp.jjgame;

public class QBInitEvent {
    private int mMsg;

    public QBInitEvent(int msg) {
        this.mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }
}
