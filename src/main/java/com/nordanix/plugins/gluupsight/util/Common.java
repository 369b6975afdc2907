/*
 * Static helpers shared by the plugin: argument checks, rethrowing failures as unchecked
 * exceptions, posting work to the main thread, null-tolerant string and map access, joining,
 * building key/value maps and best-effort destroy and close.
 */
package com.nordanix.plugins.gluupsight.util;

import android.os.Handler;
import android.os.Looper;

import com.nordanix.plugins.gluupsight.IDestroyable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class Common
{
    /**
     * Bound to the main looper once, when the class loads, so every post runs on the UI thread.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void require(boolean requirement)
    {
        if (!requirement)
            throw new IllegalArgumentException();
    }

    public static void require(boolean requirement, String message)
    {
        if (!requirement)
        {
            if (message != null)
                throw new IllegalArgumentException(message);
            else
                throw new IllegalArgumentException();
        }
    }

    /**
     * Always throws and never returns. The return type lets callers write throw propagate(e), so
     * the compiler treats that path as ended.
     */
    public static RuntimeException propagate(Throwable throwable)
    {
        if (throwable instanceof RuntimeException)
            throw ((RuntimeException) throwable);
        else if (throwable instanceof Error)
            throw ((Error) throwable);
        else
            throw new RuntimeException(throwable);
    }

    public static void runOnUIThread(Runnable runnable)
    {
        require(runnable != null, "runnable == null");
        // Handler.post returns false when the looper is exiting, and that case is turned into an
        // exception.
        if (!sMainHandler.post(runnable))
            throw new IllegalStateException("Failed to post runnable");
    }

    public static String str(Object v)
    {
        return v != null ? v.toString() : "";
    }

    public static Class cls(Object v)
    {
        return v != null ? v.getClass() : null;
    }

    public static <T> T or(T first, T second)
    {
        return first != null ? first : second;
    }

    public static <T, V> V get(Map<T, V> map, T key)
    {
        return get(map, key, null);
    }

    /**
     * A key present with a null value is kept apart from a missing key. With map {a: null} and
     * default x, key a gives null and key b gives x. A null map or a null key gives the default.
     */
    public static <T, V> V get(Map<? extends T, ? extends V> map, T key, V defaultValue)
    {
        V ret = defaultValue;

        if (map != null && key != null)
        {
            V v = map.get(key);
            if (v != null || map.containsKey(key))
                ret = v;
        }

        return ret;
    }

    public static String stringJoin(Object separator, Iterable<?> coll)
    {
        String ret;

        if (coll != null)
        {
            final StringBuilder sb = new StringBuilder();

            String sep = str(separator);
            boolean first = true;
            // Null elements become empty strings. For example, [a, null, b] joined with a comma
            // gives a,,b. A null collection gives an empty string.
            for (Object e : coll)
            {
                if (!first)
                    sb.append(sep);
                first = false;
                sb.append(str(e));
            }

            ret = sb.toString();
        }
        else
        {
            ret = "";
        }

        return ret;
    }

    @SafeVarargs
    public static <T> String stringJoin(Object separator, T... arr)
    {
        return stringJoin(separator, Arrays.asList(arr));
    }

    public static <K, V> Map<K, V> mutmap()
    {
        return new HashMap<K, V>();
    }

    /**
     * @param arr sequence of key / value pairs
     */
    @SafeVarargs
    public static <T> Map<T, T> mutmap(T... arr)
    {
        // Pairs need an even length. For example, {k, 1, v} is rejected.
        if ((arr.length & 1) != 0)
            throw new IllegalArgumentException("arr.length must be even");

        final Map<T, T> ret = mutmap();
        // A later duplicate key overwrites the earlier one. For example, {k, 1, k, 2} yields k
        // mapped to 2.
        for (int i = 0; i < arr.length; i += 2)
            ret.put(arr[i], arr[i + 1]);
        return ret;
    }


    /**
     * Checked exceptions from func come back wrapped in RuntimeException. Unchecked ones are
     * rethrown as they are.
     */
    public static <T> T call(Callable<T> func)
    {
        try
        {
            return func.call();
        }
        catch (Exception e)
        {
            throw propagate(e);
        }
    }

    public static void tryDestroy(Object obj)
    {
        if (obj instanceof IDestroyable)
            ((IDestroyable) obj).destroy();
    }

    /**
     * A null stream is ignored, and an IOException from close is rethrown unchecked.
     */
    public static void close(Closeable is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                throw propagate(e);
            }
        }
    }
}
