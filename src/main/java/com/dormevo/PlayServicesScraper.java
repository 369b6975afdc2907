package com.dormevo;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Get play services version, if available
 */
public final class PlayServicesScraper implements Scraper {

    private final Context context;

    public PlayServicesScraper(Context context) {
        this.context = context;
    }

    @Override
    public final void scrape(ScrapeData data) {
        try {
            // Flags of 0 fetch only the basic package info, which is enough for versionCode.
            // playServicesVersion is set only when the package is installed; otherwise an error is
            // recorded and the field is left as it was.
            data.playServicesVersion = this.context.getPackageManager()
                    .getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            data.addError("Google Play Services package not found");
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Google Play Services package not found");
        }
    }
}
