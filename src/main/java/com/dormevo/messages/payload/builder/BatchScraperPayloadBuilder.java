/*
 * Gathers session-start scrape results through chained setters. Each setter stores one value and
 * returns this, and build() hands everything to a single BatchScraperPayload constructor call.
 * Nothing is checked: unset object fields reach the payload as null, and unset booleans arrive as
 * false. The builder keeps its state after build(), so calling it again reuses the same field
 * values.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.messages.payload.BatchScraperPayload;
import com.dormevo.messages.payload.DeviceInfo;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.IntegrationInfo;
import com.dormevo.messages.payload.LocaleInfo;
import com.dormevo.messages.payload.LocationInfo;
import com.dormevo.messages.payload.PlayerStatsPayload;
import java.util.List;
import java.util.Locale;

/**
 * Collects what the scrapers found for the session-start command; the application lists and the
 * billing country are not scraped and stay null.
 */
public class BatchScraperPayloadBuilder {
    private DeviceInfo deviceInfo;
    private LocaleInfo localeInfo;
    private LocationInfo locationInfo;
    private IntegrationInfo integrationInfo;
    private String clientSha;
    /**
     * Holds the caller's list reference as given; later changes to that list by the caller show up
     * here too.
     */
    private List<String> scraperErrors;
    private boolean newUser;
    private Locale uiLocale;
    private String billingCountryPrice;
    /**
     * The micros price is a String beside the display price, so any parsing is left to whoever
     * reads it.
     */
    private String billingCountryPriceMicros;
    private String billingCountryCurrencyCode;
    private String billingCountryTitle;
    private List<GooglePurchasePayload> subscriptions;
    private PlayerStatsPayload playerStatsPayload;
    /**
     * Primitive booleans such as this one default to false, so an unset value looks the same as a
     * real false.
     */
    private boolean resumedSession;
    /**
     * Boxed types are used for these last fields, so null can mean "not scraped" rather than 0 or
     * false.
     */
    private Float rmtLifetimeValue;
    private boolean qaUser;
    private Integer playServicesVersion;
    private Float barometricPSI;
    private Boolean adTracking;
    private String advertisingId;

    /**
     * A repeated call to any setter overwrites the earlier value; the last one wins.
     */
    public BatchScraperPayloadBuilder setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public BatchScraperPayloadBuilder setLocaleInfo(LocaleInfo localeInfo) {
        this.localeInfo = localeInfo;
        return this;
    }

    public BatchScraperPayloadBuilder setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        return this;
    }

    public BatchScraperPayloadBuilder setIntegrationInfo(IntegrationInfo integrationInfo) {
        this.integrationInfo = integrationInfo;
        return this;
    }

    public BatchScraperPayloadBuilder setClientSha(String clientSha) {
        this.clientSha = clientSha;
        return this;
    }

    public BatchScraperPayloadBuilder setScraperErrors(List<String> scraperErrors) {
        this.scraperErrors = scraperErrors;
        return this;
    }

    public BatchScraperPayloadBuilder setNewUser(boolean newUser) {
        this.newUser = newUser;
        return this;
    }

    public BatchScraperPayloadBuilder setUiLocale(Locale uiLocale) {
        this.uiLocale = uiLocale;
        return this;
    }

    public BatchScraperPayloadBuilder setBillingCountryPrice(String billingCountryPrice) {
        this.billingCountryPrice = billingCountryPrice;
        return this;
    }

    public BatchScraperPayloadBuilder setBillingCountryPriceMicros(String billingCountryPriceMicros) {
        this.billingCountryPriceMicros = billingCountryPriceMicros;
        return this;
    }

    public BatchScraperPayloadBuilder setBillingCountryCurrencyCode(String billingCountryCurrencyCode) {
        this.billingCountryCurrencyCode = billingCountryCurrencyCode;
        return this;
    }

    public BatchScraperPayloadBuilder setBillingCountryTitle(String billingCountryTitle) {
        this.billingCountryTitle = billingCountryTitle;
        return this;
    }

    public BatchScraperPayloadBuilder setSubscriptions(List<GooglePurchasePayload> subscriptions) {
        this.subscriptions = subscriptions;
        return this;
    }

    public BatchScraperPayloadBuilder setPlayerStatsPayload(PlayerStatsPayload playerStatsPayload) {
        this.playerStatsPayload = playerStatsPayload;
        return this;
    }

    public BatchScraperPayloadBuilder setResumedSession(boolean resumedSession) {
        this.resumedSession = resumedSession;
        return this;
    }

    public BatchScraperPayloadBuilder setRmtLifetimeValue(Float rmtLifetimeValue) {
        this.rmtLifetimeValue = rmtLifetimeValue;
        return this;
    }

    public BatchScraperPayloadBuilder setQaUser(boolean qaUser) {
        this.qaUser = qaUser;
        return this;
    }

    public BatchScraperPayloadBuilder setPlayServicesVersion(Integer playServicesVersion) {
        this.playServicesVersion = playServicesVersion;
        return this;
    }

    public BatchScraperPayloadBuilder setBarometricPSI(Float barometricPSI) {
        this.barometricPSI = barometricPSI;
        return this;
    }

    public BatchScraperPayloadBuilder setAdTracking(Boolean adTracking) {
        this.adTracking = adTracking;
        return this;
    }

    public BatchScraperPayloadBuilder setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
        return this;
    }

    public BatchScraperPayload build() {
        // Arguments are positional: two leading nulls, then the scraped values, another null after
        // billingCountryTitle, then the rest. qaUser comes right after newUser here even though
        // its field is declared later, so follow the constructor's order, not the field order,
        // when editing.
        return new BatchScraperPayload(null, null, deviceInfo, localeInfo, locationInfo, integrationInfo, clientSha, scraperErrors, newUser, qaUser, uiLocale, billingCountryPrice, billingCountryPriceMicros, billingCountryCurrencyCode, billingCountryTitle, null, subscriptions, playerStatsPayload, resumedSession, rmtLifetimeValue, playServicesVersion, barometricPSI, adTracking, advertisingId);
    }
}
