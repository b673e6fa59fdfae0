/*
 * Stand-in for the Xiaomi OneTrack SDK's event base class (com.xiaomi.onetrack.f.b), which is not
 * served; only what com/xiaomi/onetrack/a/b_2.java uses.
 */
package com.xiaomi.onetrack.f;

/**
 * One tracked event.
 */
public class b {
}
