/*
 * JUnit rule that swaps System.out for an in-memory buffer during each test, because the plug-ins
 * report to Unity by printing "UnitySendMessage gameObject method args" lines. await and count
 * scan that buffer while idling the main looper. await remembers how far it has read, so each call
 * takes the next unread matching message.
 */
package com.nordanix.plugins;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Supplier;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/** Catches the UnitySendMessage lines the plug-ins print, and waits for the ones sent from other threads. */
public class UnityMessages extends ExternalResource {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private PrintStream saved;
    /**
     * Offset in the buffer just past the last message await returned; later awaits search from
     * here, so the same message is never returned twice.
     */
    private int read;

    @Override
    protected void before() {
        saved = System.out;
        // Autoflush makes each printed line show up in bytes at once, even when it comes from
        // another thread.
        System.setOut(new PrintStream(bytes, true));
    }

    @Override
    protected void after() {
        System.setOut(saved);
    }

    /** The rest of the next message, after those already taken, that starts with "gameObject method". */
    public String await(String start) {
        String prefix = "UnitySendMessage " + start;
        return poll(() -> {
            String all = bytes.toString();
            // Only matches at the start of a line count, so a prefix that appears inside another
            // message's arguments is skipped.
            for (int at = all.indexOf(prefix, read); at >= 0; at = all.indexOf(prefix, at + 1)) {
                if (at == 0 || all.charAt(at - 1) == '\n') {
                    int end = all.indexOf('\n', at);
                    read = end;
                    // Returns only what follows the prefix: for "UnitySendMessage IAP
                    // OnInAppPurchasePurchaseFailed ||gems_100|0", await("IAP
                    // OnInAppPurchasePurchaseFailed") gives "||gems_100|0".
                    return all.substring(at + prefix.length(), end).trim();
                }
            }
            return null;
        });
    }

    /** How many messages so far start with "gameObject method". */
    public int count(String start) {
        ShadowLooper.idleMainLooper();
        // Counts every occurrence since the start of the buffer and ignores read. The -1 limit
        // keeps a trailing empty piece, so a match at the very end still counts: two matches split
        // into three pieces, giving 2.
        return bytes.toString().split("UnitySendMessage " + start, -1).length - 1;
    }

    /** Runs the main looper until the supplier gives a value (5 s at most). */
    public static <T> T poll(Supplier<T> value) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                // The short sleep lets other threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("timed out");
        return null;
    }
}
