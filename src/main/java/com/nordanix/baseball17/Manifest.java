package com.nordanix.baseball17;

/**
 * Holds the permission name string for push messaging.
 */
public final class Manifest {
    /** Permissions for the application */
    public static final class permission {
        //Permission to receive Push notifications
        public static final String C2D_MESSAGE="com.nordanix.baseball17.permission.C2D_MESSAGE";
    }
}
