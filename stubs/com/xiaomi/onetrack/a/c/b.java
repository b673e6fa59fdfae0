/*
 * Stand-in for the Xiaomi OneTrack SDK's upload queue (com.xiaomi.onetrack.a.c.b), which is not
 * served; only what com/xiaomi/onetrack/a/b_2.java uses.
 */
package com.xiaomi.onetrack.a.c;

import com.xiaomi.onetrack.a.b.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The one queue of items waiting to be sent: b() sends what waits.
 */
public class b {
    private static final b INSTANCE = new b();
    private final List<a> pending = new ArrayList<a>();
    private final List<a> sent = new ArrayList<a>();

    public static b a() {
        return INSTANCE;
    }

    public synchronized void add(a item) {
        pending.add(item);
    }

    /**
     * Flushes: every waiting item counts as sent.
     */
    public synchronized void b() {
        sent.addAll(pending);
        pending.clear();
    }

    public synchronized List<a> sent() {
        return new ArrayList<a>(sent);
    }
}
