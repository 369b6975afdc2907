/*
 * One shared identity Func1 serves every type parameter. The unchecked cast holds because call
 * returns its argument unchanged.
 */
package com.nordanix.plugins.gluupsight.util;

public class Functions
{
    private static final Func1<?, ?> IDENTITY_FUNC = new Func1<Object, Object>()
    {
        @Override
        public Object call(Object val)
        {
            return val;
        }
    };

    public static <V> Func1<V, V> identity()
    {
        //noinspection unchecked
        return ((Func1<V, V>) IDENTITY_FUNC);
    }
}
