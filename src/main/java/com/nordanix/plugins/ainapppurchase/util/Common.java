/*
 * Static helpers shared across the library: argument checks, rethrowing checked exceptions as
 * unchecked, posting work to the Android main thread, null-tolerant string conversion and joining,
 * list partitioning and map creation. The string helpers treat null as an empty string, so callers
 * can build pipe-separated payloads without null checks.
 */
package com.nordanix.plugins.ainapppurchase.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Contains common utilities that can be used by various classes within this library.
 *
 */
public class Common
{
    /**
     * Bound to the main looper once, at class load, so runOnUIThread targets the UI thread
     * whichever thread calls it.
     */
    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    
    public static void require(boolean condition)
    {
        if (!condition)
        {
            throw new IllegalArgumentException();
        }
    }
    
    public static void require(boolean condition, String msg)
    {
        if (!condition)
        {
            throw msg == null ? new IllegalArgumentException() : new IllegalArgumentException(msg);
        }
    }
    
    /**
     * Never returns normally: Errors and RuntimeExceptions are rethrown as they are, and anything
     * else is wrapped. The return type lets callers write throw propagate(e), so the compiler sees
     * the branch end.
     */
    public static RuntimeException propagate(Throwable e)
    {
        if (e instanceof Error)
        {
            throw (Error) e;
        }
        
        if (e instanceof RuntimeException)
        {
            throw (RuntimeException) e;
        }
        
        throw new RuntimeException(e);
    }
    
    public static void runOnUIThread(Runnable runnable)
    {
        require(runnable != null, "runnable == null");
        // Handler.post returns false when the looper is exiting, and the runnable would then never
        // run, so this case becomes an exception.
        if (!MAIN_THREAD_HANDLER.post(runnable))
        {
            throw new IllegalStateException("Failed to post runnable");
        }
    }   
    
    /**
     * Returns a String representation of an object. Never returns <code>null</code>.
     * 
     * @param o
     *            The object to return a String representation of.
     * @return The String representation of the specified object.
     */
    public static String str(Object o)
    {
        return o != null ? o.toString() : "";
    }
    
    /**
     * Concatenates with no separator and treats null as empty; for example, str("a", null, 3)
     * gives "a3". A call with a single argument binds to str(Object) instead.
     */
    public static String str(Object... o)
    {
        StringBuilder sb = new StringBuilder();
        for (Object oo : o)
        {
            sb.append(str(oo));
        }
        
        return sb.toString();
    }
    
    /**
     * This is the equivalent to the null-coalescing operator in C#.
     */
    public static <T> T or(T a, T b)
    {
        return a == null ? b : a;
    }
    
    /**
     * A null collection gives an empty string, and so does each null separator or element. For
     * example, separator "|" over ["a", null, "c"] gives "a||c".
     */
    public static <T> String stringJoin(Object separator, Iterable<T> collection)
    {
        String result;
        
        if (collection != null)
        {
            StringBuilder sb = new StringBuilder();
            String sep = Common.str(separator);
            boolean first = true;
            
            for (T elem : collection)
            {
                if (!first)
                {
                    sb.append(sep);
                }
                
                first = false;
                sb.append(Common.str(elem));
            }
            
            result = sb.toString();
        }
        else
        {
            result = "";
        }
        
        return result;
    }
    
    @SafeVarargs
    public static <T> String stringJoin(Object separator, T... elements)
    {
        return stringJoin(separator, Arrays.asList(elements));
    }
    
    /**
     * Each chunk is a subList view of the input, so it follows later changes to that list. For
     * example, five items with size 2 give [0,2), [2,4) and [4,5). A null or empty list, or a size
     * of zero or less, gives an immutable empty list.
     */
    public static <T> List<List<T>> partition(List<T> collection, int size)
    {
        List<List<T>> result;
        
        if (collection == null || collection.isEmpty() || size <= 0)
        {
            result = Collections.emptyList();
        }
        else
        {
            result = new ArrayList<List<T>>();
            
            for (int i = 0; i < collection.size(); i += size)
            {
                result.add(collection.subList(i, Math.min(i + size, collection.size())));
            }
        }
        
        return result;
    }
    
    /**
     * A wrapper around the Callable interface, rethrowing exceptions as unchecked.
     */
    public static <T> T call(Callable<T> func)
    {
        try
        {
            // Only Exception is caught, so Errors pass through unchanged.
            return func.call();
        }
        catch (Exception ex)
        {
            throw Common.propagate(ex);
        }
    }
    
    public static <K, V> Map<K, V> createMap()
    {
        return new HashMap<K, V>();
    }
}
