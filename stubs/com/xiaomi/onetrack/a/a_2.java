/*
 * Stand-in for the Xiaomi OneTrack SDK's tracker (com.xiaomi.onetrack.a.a_2), which is not
 * served; only what com/xiaomi/onetrack/a/b_2.java uses.
 */
package com.xiaomi.onetrack.a;

import com.xiaomi.onetrack.a.b.a;

/**
 * Owns the events: each item it is handed joins the upload queue.
 */
public class a_2 {

    static void access$2100(a_2 owner, a item) {
        owner.handle(item);
    }

    private void handle(a item) {
        com.xiaomi.onetrack.a.c.b.a().add(item);
    }
}
