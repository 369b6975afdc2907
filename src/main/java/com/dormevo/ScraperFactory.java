/*
 * Assembles the session handler and registers its scrapers in a fixed order, which is the order
 * they run in at each fresh session start. Billing helpers are built here and handed to the
 * billing-country scraper. Two optional scrapers are added only when their classes load.
 */
package com.dormevo;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationManager;

import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.service.config.PricingConfigV3;
import com.dormevo.service.scraper.DetectedActivityScraper;

import static com.dormevo.LogTags.TAG;

public final class ScraperFactory {
    public static ScrapingSessionHandler create(BillingRequestContext sink, SystemServices systemServices, SQLiteOpenHelper databaseHelper,
                                                LocationManager locationManager, DeviceWallet wallet,
                                                MarketKind marketKind, PricingConfigV3 pricingConfigV3, Context context) {
        final ScrapingSessionHandler result = new ScrapingSessionHandler(sink);

        final BillingServiceBinder billingServiceBinder = new BillingServiceBinder(context);
        final SubscriptionStore subscriptionStore = new SubscriptionStore(databaseHelper);
        final PressureSensorReader pressureSensorReader = new PressureSensorReader(context);
        result.addScraper(new AdvertisingIdScraper(context));
        result.addScraper(new DeviceInfoScraper(systemServices, wallet, marketKind, context));
        result.addScraper(new LocaleScraper(systemServices));
        result.addScraper(new LocationScraper(locationManager, context));
        result.addScraper(new IntegrationInfoScraper(context));
        result.addScraper(new BillingCountryScraper(pricingConfigV3, context, billingServiceBinder, subscriptionStore));
        result.addScraper(new PlayServicesScraper(context));
        // Class.forName probes for the player-stats scraper first. ClassNotFoundException covers
        // an absent class, while NoClassDefFoundError covers one that exists but whose
        // dependencies, such as the Play Services classes it imports, cannot be linked. Either way
        // the scraper is skipped and the session still runs.
        try {
            Class.forName("com.dormevo.cs");
            result.addScraper(new cs(context, sink));
        } catch (ClassNotFoundException exception) {
            DiagnosticsLogger.logDebug(TAG, "PlayerStatsScraper class not present " +
                    exception.getMessage());
        } catch (NoClassDefFoundError error) {
            DiagnosticsLogger.logDebug(TAG, "PlayerStatsScraper class not present " +
                    error.getMessage());
        }
        // Same guarded probe and skip for the detected-activity scraper.
        try {
            Class.forName("com.dormevo.service.scraper.DetectedActivityScraper");
            result.addScraper(new DetectedActivityScraper(context, sink));
        } catch (ClassNotFoundException exception) {
            DiagnosticsLogger.logDebug(TAG, "DetectedActivityScraper class not present " +
                    exception.getMessage());
        } catch (NoClassDefFoundError error) {
            DiagnosticsLogger.logDebug(TAG, "DetectedActivityScraper class not present " +
                    error.getMessage());
        }
        // The pressure reader is built before the others but registered last, so it runs after
        // every other scraper.
        result.addScraper(pressureSensorReader);
        return result;
    }
}
