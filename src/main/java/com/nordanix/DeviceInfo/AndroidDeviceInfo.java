/*
 * Exposes static accessors for the device manufacturer, model, build ID and SDK level from
 * android.os.Build, returning the SDK level as a decimal string.
 */
package com.nordanix.DeviceInfo;

import android.os.Build;

public class AndroidDeviceInfo {

    public static String getDeviceMake()
    {
        return( Build.MANUFACTURER );
    }
    public static String getDeviceModel()
    {
        return( Build.MODEL );
    }
    public static String getDeviceID()
    {
        return( Build.ID );
    }
    public static String getDeviceOS()
    {
        return( String.valueOf( Build.VERSION.SDK_INT ));
    }
}
