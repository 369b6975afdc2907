/*
 * Pairs the Configuration's locale with the SIM country code in a LocaleInfo and stores it in
 * ScrapeData.localeInfo, replacing any earlier value.
 */
package com.dormevo;

import android.telephony.TelephonyManager;

import com.dormevo.messages.payload.LocaleInfo;

import java.util.Locale;

/**
 * obtain any locale related information
 */
final class LocaleScraper implements Scraper {

    private SystemServices services;

    LocaleScraper(SystemServices services) {
        this.services = services;
    }

    /**
     * scrape locale from device
     */
    @Override
    public final void scrape(ScrapeData data) {

        Locale locale = services.getConfiguration().locale;
        String carrierRegion = null;
        TelephonyManager telMan = services.getTelephonyManager();
        // Without a telephony service the carrier region stays null; otherwise it is the SIM's ISO
        // country code, such as "us".
        if (telMan != null) {
            carrierRegion = telMan.getSimCountryIso();
        }
        LocaleInfo localeInfo = new LocaleInfo(locale, carrierRegion);
        data.localeInfo = localeInfo;

        DiagnosticsLogger.logDebug(SdkContext.TAG, "Locale changed: " + localeInfo.toString());
    }
}
