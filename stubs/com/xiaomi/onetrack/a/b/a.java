/*
 * Stand-in for the Xiaomi OneTrack SDK's single event (com.xiaomi.onetrack.a.b.a), which is not
 * served; only what com/xiaomi/onetrack/a/b_2.java uses.
 */
package com.xiaomi.onetrack.a.b;

/**
 * One item of a batch: its event name.
 */
public class a {
    public final String name;

    public a(String name) {
        this.name = name;
    }
}
