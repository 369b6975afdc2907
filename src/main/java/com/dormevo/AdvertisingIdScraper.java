/*
 * Records whether the user allows ad tracking by asking Google Play Services for the advertising
 * ID settings. The result goes into the shared ScrapeData, and any failure is added there as error
 * text rather than thrown.
 */
package com.dormevo;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdvertisingIdScraper implements Scraper {

    Context context;

    AdvertisingIdScraper(Context context) {
        this.context = context;
    }

    @Override
    public final void scrape(ScrapeData data) {

        try {
            // Looks the class up by name first, so an app built without the Play Services ads
            // library ends in the not-present branches instead of failing inside the call.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

            AdvertisingIdClient.Info ainfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // The limit flag is negated, so true means tracking is allowed; when any branch fails
            // the field is left unchanged.
            data.adTracking = !ainfo.isLimitAdTrackingEnabled();
        } catch (ClassNotFoundException e) {
            data.addError("GoogleSettingsScraper class AdvertisingIdClient not present " + e.getMessage());
        } catch (NoClassDefFoundError e) {
            data.addError("GoogleSettingsScraper class AdvertisingIdClient not present " + e.getMessage());
        } catch (Exception e) {
            data.addError("Error getting the advertisingTrackingLimit status " + e.getMessage());
        }
    }
}
