/*
 * Single-argument function mapping a T to an R.
 */
package com.nordanix.plugins.gluupsight.util;

public interface Func1<T, R>
{
    R call(T val);
}
