/*
 * Drives the minor-play limiter through its public calls: a login config is set, user JSON
 * carrying the server time and curfew hours is passed to appendRestOnlineTime, and the returned
 * JSON or the router tips are checked. The shadow main looper's clock is advanced to fire timed
 * tips, and Host.await waits for answers that arrive later. Every test uses the instance from
 * getInstance and records router messages into tips.
 */
package cn.jj.sdkcomcore.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomtools.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import testsupport.Host;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class MinorOnlineRegulateUtilsTest {
    private final List<String> tips = new ArrayList<>();

    /**
     * Returns today's 21:59:55 in epoch seconds, five seconds before a curfew that starts at hour
     * 22; the leftover milliseconds are dropped by the division.
     */
    private static long fiveSecondsBeforeTenPm() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 21);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 55);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void aMinorIsToldWhenCurfewBeginsAndItIsReported() {
        MinorOnlineRegulateUtils minor = MinorOnlineRegulateUtils.getInstance(RuntimeEnvironment.getApplication());
        minor.setMinorLoginConfig("{\"aa_popup_when_exceed_time\":true,\"aa_et_start_tip_to_end\":15,\"aa_et_tip_interval\":15}");
        long now = fiveSecondsBeforeTenPm();
        String user = "{\"UserID\":1,\"govv\":4,\"is_nonage\":0,\"is_rightage\":1,\"btime_hour\":22,\"etime_hour\":8,\"sys_time\":"
                + now + "}";
        JJRouterManager.addCallback(161, (code, msg) -> tips.add(msg), true);

        // At 21:59:55, with curfew from hour 22 to hour 8, the time left is 22:00:00 minus
        // 21:59:55, which is 5 seconds.
        String withRest = minor.appendRestOnlineTime(user);
        assertEquals(5, JSONUtils.getInt(withRest, "rest_online_time", -1));
        assertEquals(1, JSONUtils.getInt(withRest, "rest_online_time_type", -1));
        // Advancing six seconds passes the five-second mark, so the tip on callback 161 can be
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Host.await(() -> !tips.isEmpty());

        assertEquals(0, JSONUtils.getInt(tips.get(0), "rest_online_time", -1));
        // One hour later is 22:59:55, inside the curfew, so no time is left.
        long inCurfew = now + 3600;
        String late = minor.appendRestOnlineTime(user.replace(String.valueOf(now), String.valueOf(inCurfew)));
        assertEquals(0, JSONUtils.getInt(late, "rest_online_time", -1));
        // With curfew from hour 0 to hour 6, the time left until midnight is 2 h 0 min 5 s, which
        // is 7205 seconds.
        String midnightCurfew = minor.appendRestOnlineTime(user.replace("\"btime_hour\":22,\"etime_hour\":8", "\"btime_hour\":0,\"etime_hour\":6"));
        assertEquals(2 * 3600 + 5, JSONUtils.getInt(midnightCurfew, "rest_online_time", -1));
    }

    @Test
    public void aMinorWhoseInfoCameTwiceIsToldNothingAfterLoggingOut() throws InterruptedException {
        MinorOnlineRegulateUtils minor = MinorOnlineRegulateUtils.getInstance(RuntimeEnvironment.getApplication());
        minor.setMinorLoginConfig("{\"aa_popup_when_exceed_time\":true}");
        long now = fiveSecondsBeforeTenPm();
        String user = "{\"govv\":4,\"is_nonage\":0,\"is_rightage\":1,\"sys_time\":" + now + "}";
        JJRouterManager.addCallback(161, (code, msg) -> tips.add(msg), true);

        minor.appendRestOnlineTime(user);
        minor.appendRestOnlineTime(user);
        minor.notifyUserOperation(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // idleFor moves only the looper's fake clock, so this real-time sleep gives work on other
        // threads time to run before the looper is idled again.
        Thread.sleep(11000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(), tips);
    }

    @Test
    public void aTrialPlayerIsAskedForRealNameWhenTheTrialEnds() {
        MinorOnlineRegulateUtils minor = MinorOnlineRegulateUtils.getInstance(RuntimeEnvironment.getApplication());
        minor.setMinorLoginConfig("{\"aa_guide_setrealid_trial\":true}");
        JJRouterManager.addCallback(162, (code, msg) -> tips.add("guide " + code), true);

        // One second of trial remains (3599 of 3600); the JSON comes back unchanged, and the guide
        // is sent on callback 162 with code 0.
        String trial = "{\"govv\":2,\"trial_status\":1,\"online_time\":3599,\"trial_allow_time\":3600}";
        assertEquals(trial, minor.appendRestOnlineTime(trial));
        Host.await(() -> !tips.isEmpty());
        assertEquals(List.of("guide 0"), tips);
    }
}
