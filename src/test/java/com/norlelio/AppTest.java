/*
 * A static block starts RecipeServer once, when the class is initialised, and puts its address
 * into two system properties before any test method runs. waitFor lets tests pump the main looper
 * until asynchronous work has finished.
 */
package com.norlelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.RecipeServer;

/**
 * Base of the app's tests: the app runs under Robolectric with its own Application and seeded
 * database; the stand-in server from stubs/server answers the sync and upload addresses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String SERVER;

    static {
        try {
            // Port 0 lets the server take a free port, which start returns. A failure here becomes
            // an ExceptionInInitializerError and fails every test in the subclasses.
            SERVER = "http://127.0.0.1:" + RecipeServer.start(0) + "/";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("cookbook.sync.url", SERVER);
        System.setProperty("cookbook.upload.url", SERVER);
    }

    /** Runs the main looper until the condition holds: database tasks and HTTP calls end there. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 seconds. Each pass checks the condition, runs pending main looper
        // work, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
