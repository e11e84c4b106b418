package com.brabetia.android;

import com.brabetia.backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once for the test run and points brabetia.services at it
 * (BuildConfig reads the setting once), and drives the paused main looper while calls answer.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void start() {
        if (System.getProperty("brabetia.services") == null) {
            System.setProperty("brabetia.services", Backend.start(0).url());
        }
    }

    /** Lets the network and the main looper run for a moment. */
    public static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the looper until the condition holds, for at most about thirty seconds. */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle();
        }
        return condition.getAsBoolean();
    }
}
