/*
 * Helpers for tests whose work finishes on background threads: both loop in 10 ms steps, sleeping
 * between turns of Robolectric's main looper so callbacks posted there run.
 */
package com.evdelix.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds (requests answer on their own threads). */
public final class Idle {

    private Idle() {
    }

    public static void until(Callable<Boolean> condition) {
        // A wall-clock limit of 10 s for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, an Error, so the catch below does not wrap it;
                    // only exceptions from the condition are wrapped.
                    fail("condition not met in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background work and the main looper (its clock too) run for the given time. */
    public static void forMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor also advances the looper's clock by 10 ms, so delayed posts fall due as the
            // wait goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }
}
