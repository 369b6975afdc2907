/*
 * Callback taking a throwable and a result value of type V together.
 */
package com.nordanix.plugins.gluupsight;

public interface ResultCallback<V>
{
    void onResult(Throwable e, V value);
}
