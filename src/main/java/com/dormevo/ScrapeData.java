/*
 * Mutable record that every scraper fills during one session start; the session handler then
 * copies its fields into a single payload. Fields are package-visible so scrapers assign them
 * directly, and any field left unset reaches the payload builder as null or false.
 */
package com.dormevo;

import com.dormevo.messages.payload.DeviceInfo;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.IntegrationInfo;
import com.dormevo.messages.payload.LocaleInfo;
import com.dormevo.messages.payload.LocationInfo;
import com.dormevo.messages.payload.PlayerStatsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ScrapeData {
    DeviceInfo deviceInfo;
    LocaleInfo localeInfo;
    LocationInfo locationInfo;
    IntegrationInfo integrationInfo;
    List<String> scraperErrors;
    String clientSha;
    boolean newUser;
    Locale uiLocale;
    String billingCountryPrice;
    String billingCountryPriceMicros;
    String billingCountryCurrencyCode;
    String billingCountryTitle;
    List<GooglePurchasePayload> subscriptions;
    PlayerStatsPayload playerStatsPayload;
    boolean resumedSession;
    Float rmtLifetimeValue;
    boolean qaUser;
    Integer playServicesVersion;
    Float barometricPsi;
    Boolean adTracking;
    String advertisingId;
    final MessageDispatcher sink;

    ScrapeData(MessageDispatcher sink) {
        this.sink = sink;
    }

    /**
     * Creates the error list only on first use, so a run with no errors leaves scraperErrors null
     * rather than empty.
     */
    public final void addError(String errorString) {
        if (scraperErrors == null) {
            scraperErrors = new ArrayList<String>();
        }
        scraperErrors.add(errorString);
    }
}
