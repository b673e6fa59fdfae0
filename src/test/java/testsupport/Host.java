/*
 * Runs the main looper until done holds. Each round advances the looper's clock by 20 ms and
 * sleeps 10 ms of real time so other threads can post their results; it fails after 20 seconds of
 * real time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, with the clock, while background work finishes.
 */
public final class Host {
    private Host() {
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs any main-looper tasks still due once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
