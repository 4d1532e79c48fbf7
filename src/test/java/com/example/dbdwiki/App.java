package com.example.dbdwiki;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as the system does, against the stand-in backend of stubs/, and waits for its
 * screens the way a user would.
 */
public final class App {

    private App() {
    }

    /** Starts the stand-in once for the whole JVM and points the app at it. */
    public static void backend() {
        if (System.getProperty("dbdwiki.url") == null) {
            try {
                System.setProperty("dbdwiki.url", backend.StubBackend.start(0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static MainActivity start() {
        backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the network threads answer until the condition holds, for ten seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle();
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    public static String text(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    public static void type(MainActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
