/*
 * Pins down how JJRouterManager dispatches. One-shot callbacks added for an id queue up and each
 * answers one message in order, and once the queue is empty messages go to the global callback. A
 * kept callback replaces the queue and answers every message. Registered modules are notified by
 * type and their return value is passed back, while a notify callback added under a key answers
 * only its first message.
 */
package cn.jj.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class JJRouterManagerTest {

    private final List<String> seen = new ArrayList<>();

    private IGeneralCallback recorder(final String name) {
        return (code, msg) -> seen.add(name + ":" + code + ":" + msg);
    }

    @Test
    public void queuedCallbacksAnswerOnceInOrderThenTheGlobalOne() {
        JJRouterManager.setGlobalCallback((id, code, msg) -> seen.add("global:" + id + ":" + code + ":" + msg));
        JJRouterManager.addCallback(501, recorder("A"), true);
        JJRouterManager.addCallback(501, recorder("B"), true);

        JJRouterManager.handleMessage(501, 0, "first");
        JJRouterManager.handleMessage(501, 2, "second");
        // A null message reaches the global callback as an empty string, giving "global:501:3:"
        // rather than "...:null".
        JJRouterManager.handleMessage(501, 3, null);
        // The main looper is idled before the check so any dispatch posted there has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("A:0:first", "B:2:second", "global:501:3:"), seen);
    }

    @Test
    public void keptCallbackReplacesTheQueueAndAnswersEveryTime() {
        JJRouterManager.addCallback(502, recorder("once"), true);
        // The kept callback drops the queued one-shot callback, so "once" never appears.
        JJRouterManager.addCallback(502, recorder("kept"), false);

        JJRouterManager.handleMessage(502, 0, "x");
        JJRouterManager.handleMessage(502, 1, "y");
        JJRouterManager.removeCallback(502);

        assertEquals(List.of("kept:0:x", "kept:1:y"), seen);
    }

    @Test
    public void modulesAreNotifiedAndTheirCallbackKeyFiresOnce() {
        JJRouterManager.registerModule("share", (type, code, msg) -> {
            seen.add("module:" + type + ":" + code + ":" + msg);
            return type == 7;
        });

        // sendModulesNotify returns what the module returned: true for type 7, false for type 8.
        // After unregistering, the module is not called and false comes back.
        assertTrue(JJRouterManager.sendModulesNotify(7, 0, "go"));
        assertFalse(JJRouterManager.sendModulesNotify(8, 0, "skip"));
        JJRouterManager.unregisterModule("share");
        assertFalse(JJRouterManager.sendModulesNotify(7, 0, "gone"));

        JJRouterManager.addModulesNotifyCallback("share_key", recorder("key"));
        JJRouterManager.handleModulesNotifyCallback("share_key", 11000, "done");
        // The second message under the same key is not recorded, because the key's callback
        // answers only once.
        JJRouterManager.handleModulesNotifyCallback("share_key", 11001, "again");

        assertEquals(List.of("module:7:0:go", "module:8:0:skip", "key:11000:done"), seen);
    }
}
