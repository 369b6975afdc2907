/*
 * Integer codes for three placement events: started, clicked and dismissed.
 */
package com.nordanix.plugins.gluupsight;

public class PlacementEvent
{
    public static final int STARTED = 10;
    public static final int CLICKED = 30;
    public static final int DISMISSED = 50;
}
