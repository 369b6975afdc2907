// Stand-in for Millennial Media's com.millennialmedia.MMSDK (the Millennial Media SDK is not served
// by any registry; ad services are not rebuilt): starts the SDK for the application.
package com.millennialmedia;

import android.app.Application;

public class MMSDK {
    private static boolean sInitialized;

    public static void initialize(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("Millennial Media needs the application");
        }
        sInitialized = true;
    }
}
