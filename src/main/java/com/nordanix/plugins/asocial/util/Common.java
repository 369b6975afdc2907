/*
 * Holds argument checks and work posted to the main thread. require throws
 * IllegalArgumentException, with a message when one is given; runOnUIThread queues the runnable on
 * the main looper and throws IllegalStateException if the post is refused.
 */
package com.nordanix.plugins.asocial.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Contains common utilities that can be used by various classes within this library.
 *
 */
public class Common
{
    /**
     * Bound to the main looper when the class loads, whatever thread does the loading.
     */
    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    
    public static void require(boolean condition, String msg)
    {
        if (!condition)
        {
            throw msg == null ? new IllegalArgumentException() : new IllegalArgumentException(msg);
        }
    }
    
    public static void runOnUIThread(Runnable runnable)
    {
        require(runnable != null, "runnable == null");
        // Handler.post returns false when the looper is quitting; the runnable always runs later,
        // even when called on the main thread.
        if (!MAIN_THREAD_HANDLER.post(runnable))
        {
            throw new IllegalStateException("Failed to post runnable");
        }
    }
}
