/*
 * Exposes one permission name string through the nested permission class.
 */
package com.millennialmedia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.nordanix.baseball17.permission.C2D_MESSAGE";
    }
}
