/*
 * Stand-in for the Xiaomi OneTrack SDK's batch event (com.xiaomi.onetrack.a.b.b), which is not
 * served; only what com/xiaomi/onetrack/a/b_2.java uses.
 */
package com.xiaomi.onetrack.a.b;

import java.util.List;

/**
 * An event that carries several items.
 */
public class b extends com.xiaomi.onetrack.f.b {
    private final List<a> items;

    public b(List<a> items) {
        this.items = items;
    }

    public List<a> a() {
        return items;
    }
}
