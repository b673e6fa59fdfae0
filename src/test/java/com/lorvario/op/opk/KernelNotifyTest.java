/*
 * Tests how KernelNotify passes reply codes to its listener. notifier() attaches a listener that
 * records each messageResp as type:code:json, OnNotifyMsg is called directly, and replies are read
 * only after the main looper is idled.
 */
package com.lorvario.op.opk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class KernelNotifyTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> replies = new ArrayList<>();

    private KernelNotify notifier() {
        KernelNotify notify = new KernelNotify(RuntimeEnvironment.getApplication());
        notify.setEventListen(new KernelNotify.EventListen() {
            public void connectSuccessEvent(int connectType) { }
            public void connectExceededRetryCountEvent(int connectType) { }
            public void timeoutEvent(int connectType) { }
            public void disconnectEvent(int connectType) { }
            public void messageResp(int protocolType, int errCode, String backJson) {
                replies.add(protocolType + ":" + errCode + ":" + backJson);
            }
        });
        return notify;
    }

    @Test
    public void replyCodesUnder1000BecomeOneThousandAndOne() {
        KernelNotify notify = notifier();
        notify.OnNotifyMsg(10104, 0, "{}".getBytes());
        notify.OnNotifyMsg(10104, 9, null);
        notify.OnNotifyMsg(10104, 2153, "x".getBytes());
        shadowOf(Looper.getMainLooper()).idle();

        // Codes 0 and 2153 pass unchanged while 9 becomes 1001; null bytes give an empty json.
        assertEquals(List.of("10104:0:{}", "10104:1001:", "10104:2153:x"), replies);
    }

    @Test
    public void disabledConversionPassesTheCodeOn() {
        KernelNotify notify = notifier();
        notify.disableConvertRespCode();
        notify.OnNotifyMsg(10151, 9, "y".getBytes());
        shadowOf(Looper.getMainLooper()).idle();

        // With conversion off, 9 reaches the listener as 9.
        assertEquals(List.of("10151:9:y"), replies);
    }
}
