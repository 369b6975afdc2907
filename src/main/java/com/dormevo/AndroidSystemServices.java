/*
 * Backs SystemServices with the Android platform. The constructor looks up each manager and the
 * resource Configuration once from the given Context. Every getter then hands back those same
 * cached references.
 */
package com.dormevo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public final class AndroidSystemServices implements SystemServices {
    private PackageManager packageManager;
    private ActivityManager activityManager;
    private KeyguardManager keyguardManager;
    private WindowManager windowManager;
    private TelephonyManager telephonyManager;
    private Configuration configuration;

    public AndroidSystemServices(Context context) {
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSystemService returns null when the device has no telephony service, and that null is
        // stored and returned as is; LocaleScraper checks for it.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here, so getConfiguration returns the reference held at construction rather
        // than asking the resources again.
        configuration = context.getResources().getConfiguration();
    }

    @Override
    public final WindowManager getWindowManager() {
        return windowManager;
    }

    @Override
    public final TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    @Override
    public final Configuration getConfiguration() { return configuration; }

}
