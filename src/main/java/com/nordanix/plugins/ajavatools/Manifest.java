/*
 * Holds the permission name string used by the library as a constant in a nested permission class.
 */
package com.nordanix.plugins.ajavatools;

/**
 * Permission names used by this library.
 *
 */
public final class Manifest
{
    public static final class permission
    {
        public static final String    C2D_MESSAGE = "com.nordanix.baseball17.permission.C2D_MESSAGE";
    }
}
