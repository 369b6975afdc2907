/*
 * Bundles one batch of client-side data into a single Serializable value object: collections of
 * application actions and running apps, nested device, locale, location and integration records,
 * user flags, billing-country pricing, subscriptions, player stats and a few optional device
 * signals. An instance is either filled all at once through the full constructor or left empty by
 * the no-argument one, and the class itself declares no setters. equals and hashCode read the same
 * fields, so equal payloads also hash alike and can serve as set members or map keys.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BatchScraperPayload implements Serializable {

    /**
     * Held as Sets, so duplicates collapse according to the element types' own equals; the
     * concrete Set, and so any iteration order, is whatever the caller passed in.
     */
    private Set<ApplicationAction> applicationActions;
    private Set<AppId> runningApplications;
    private DeviceInfo deviceInfo;
    private LocaleInfo localeInfo;
    private LocationInfo locationInfo;
    private IntegrationInfo integrationInfo;
    private String clientSha;
    /**
     * Kept in the caller's order; List.equals compares element by element, so the same errors in a
     * different order make two payloads unequal.
     */
    private List<String> scraperErrors;

    /**
     * Primitive flags are false when the no-argument constructor is used, and unlike the boxed
     * fields they can never be null.
     */
    private boolean newUser;
    private boolean qaUser;
    private Locale uiLocale;

    /**
     * Pricing is held as text, so equals compares it character by character: a price of "1.0" and
     * one of "1.00" make different payloads even if they mean the same amount.
     */
    private String billingCountryPrice;
    private String billingCountryPriceMicros;
    private String billingCountryCurrencyCode;
    private String billingCountryTitle;
    private Locale billingCountry;

    private List<GooglePurchasePayload> subscriptions;
    private PlayerStatsPayload playerStatsPayload;
    /**
     * resumedSession is primitive and defaults to false; rmtLifetimeValue and playServicesVersion
     * are boxed, so null means not supplied and is distinct from 0.
     */
    private boolean resumedSession;
    private Float rmtLifetimeValue;
    private Integer playServicesVersion;

    /**
     * These are boxed, so each can be null. Float.equals compares bit patterns, so 0.0f and -0.0f
     * differ while NaN equals NaN. adTracking has three states: null, true and false.
     */
    private Float barometricPSI;
    private Boolean adTracking;
    private String advertisingId;

    /**
     * Leaves every reference field null and every flag false; such an instance hashes to 0 and
     * equals only another instance whose fields are all likewise unset.
     */
    public BatchScraperPayload() {
    }

    /**
     * Stores each argument as given, with no null checks and no copies. The four adjacent String
     * pricing parameters (price, micros, currency code, title) and the two Locales share types, so
     * passing them in the wrong order still compiles.
     */
    public BatchScraperPayload(Set<ApplicationAction> applicationActions,
                               Set<AppId> runningApplications,
                               DeviceInfo deviceInfo,
                               LocaleInfo localeInfo,
                               LocationInfo locationInfo,
                               IntegrationInfo integrationInfo,
                               String clientSha,
                               List<String> scraperErrors,
                               boolean newUser,
                               boolean qaUser,
                               Locale uiLocale,
                               String billingCountryPrice,
                               String billingCountryPriceMicros,
                               String billingCountryCurrencyCode,
                               String billingCountryTitle,
                               Locale billingCountry,
                               List<GooglePurchasePayload> subscriptions,
                               PlayerStatsPayload playerStatsPayload,
                               boolean resumedSession,
                               Float rmtLifetimeValue,
                               Integer playServicesVersion,
                               Float barometricPSI,
                               Boolean adTracking,
                               String advertisingId) {
        this.applicationActions = applicationActions;
        this.runningApplications = runningApplications;
        this.deviceInfo = deviceInfo;
        this.localeInfo = localeInfo;
        this.locationInfo = locationInfo;
        this.integrationInfo = integrationInfo;
        this.clientSha = clientSha;
        this.scraperErrors = scraperErrors;
        this.newUser = newUser;
        this.qaUser = qaUser;
        this.uiLocale = uiLocale;
        this.billingCountryPrice = billingCountryPrice;
        this.billingCountryPriceMicros = billingCountryPriceMicros;
        this.billingCountryCurrencyCode = billingCountryCurrencyCode;
        this.billingCountryTitle = billingCountryTitle;
        this.billingCountry = billingCountry;
        this.subscriptions = subscriptions;
        this.playerStatsPayload = playerStatsPayload;
        this.resumedSession = resumedSession;
        this.rmtLifetimeValue = rmtLifetimeValue;
        this.playServicesVersion = playServicesVersion;
        this.barometricPSI = barometricPSI;
        this.adTracking = adTracking;
        this.advertisingId = advertisingId;
    }

    /**
     * Returns the stored Set itself, as do the other collection getters; adding to it or removing
     * from it changes this payload's equals and hashCode, which matters if the payload already
     * sits in a hash-based collection.
     */
    public Set<ApplicationAction> getApplicationActions() {
        return this.applicationActions;
    }

    public Set<AppId> getRunningApplications() {
        return this.runningApplications;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public LocaleInfo getLocaleInfo() {
        return this.localeInfo;
    }

    public LocationInfo getLocationInfo() {
        return this.locationInfo;
    }

    public IntegrationInfo getIntegrationInfo() {
        return this.integrationInfo;
    }

    public String getClientSha() {
        return clientSha;
    }

    public List<String> getScraperErrors() {
        return this.scraperErrors;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isQaUser() {
        return qaUser;
    }

    public Locale getUiLocale() {
        return this.uiLocale;
    }

    public String getBillingCountryPrice() {
        return this.billingCountryPrice;
    }

    public String getBillingCountryPriceMicros() {
        return this.billingCountryPriceMicros;
    }

    public String getBillingCountryCurrencyCode() {
        return this.billingCountryCurrencyCode;
    }

    public String getBillingCountryTitle() {
        return this.billingCountryTitle;
    }

    public Locale getBillingCountry() {
        return billingCountry;
    }

    public List<GooglePurchasePayload> getSubscriptions() {
        return subscriptions;
    }

    public PlayerStatsPayload getPlayerStatsPayload() {
        return playerStatsPayload;
    }

    public boolean getResumedSession() {
        return resumedSession;
    }

    public Float getRmtLifetimeValue() {
        return rmtLifetimeValue;
    }

    /**
     * Returns null when no version was supplied; a caller unboxing the result into an int gets a
     * NullPointerException in that case.
     */
    public Integer getPlayServicesVersion() {return playServicesVersion; }

    public Float getBarometricPSI() { return barometricPSI; }

    public Boolean getAdTracking() { return adTracking; }

    public String getAdvertisingId() { return advertisingId; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so an instance of a subclass never equals a
        // BatchScraperPayload, and the relation stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        BatchScraperPayload that = (BatchScraperPayload) o;
        // Some primitive flags are compared first, then each reference field through the pattern
        // !(a != null ? !a.equals(b) : b != null), which is true when both are null or when
        // a.equals(b). The && chain stops at the first mismatch, so field order affects only
        // speed, not the result.
        return newUser == that.newUser &&
                qaUser == that.qaUser &&
                !(applicationActions != null ? !applicationActions.equals(that.applicationActions) : that.applicationActions != null) &&
                !(runningApplications != null ? !runningApplications.equals(that.runningApplications) : that.runningApplications != null) &&
                !(deviceInfo != null ? !deviceInfo.equals(that.deviceInfo) : that.deviceInfo != null) &&
                !(localeInfo != null ? !localeInfo.equals(that.localeInfo) : that.localeInfo != null) &&
                !(locationInfo != null ? !locationInfo.equals(that.locationInfo) : that.locationInfo != null) &&
                !(integrationInfo != null ? !integrationInfo.equals(that.integrationInfo) : that.integrationInfo != null) &&
                !(clientSha != null ? !clientSha.equals(that.clientSha) : that.clientSha != null) &&
                !(scraperErrors != null ? !scraperErrors.equals(that.scraperErrors) : that.scraperErrors != null) &&
                !(uiLocale != null ? !uiLocale.equals(that.uiLocale) : that.uiLocale != null) &&
                !(billingCountry != null ? !billingCountry.equals(that.billingCountry) : that.billingCountry != null) &&
                !(billingCountryPrice != null ? !billingCountryPrice.equals(that.billingCountryPrice) : that.billingCountryPrice != null) &&
                !(billingCountryCurrencyCode != null ? !billingCountryCurrencyCode.equals(that.billingCountryCurrencyCode) : that.billingCountryCurrencyCode != null) &&
                !(billingCountryTitle != null ? !billingCountryTitle.equals(that.billingCountryTitle) : that.billingCountryTitle != null) &&
                !(subscriptions != null ? !subscriptions.equals(that.subscriptions) : that.subscriptions != null) &&
                !(playerStatsPayload != null ? !playerStatsPayload.equals(that.playerStatsPayload) : that.playerStatsPayload != null) &&
                resumedSession == that.resumedSession &&
                !(rmtLifetimeValue != null ? !rmtLifetimeValue.equals(that.rmtLifetimeValue) : that.rmtLifetimeValue != null) &&
                !(playServicesVersion != null ? !playServicesVersion.equals(that.playServicesVersion) : that.playServicesVersion != null) &&
                !(barometricPSI != null ? !barometricPSI.equals(that.barometricPSI) : that.barometricPSI != null) &&
                !(adTracking != null ? !adTracking.equals(that.adTracking) : that.adTracking != null) &&
                !(advertisingId != null ? !advertisingId.equals(that.advertisingId) : that.advertisingId != null) &&
                !(billingCountryPriceMicros != null ? !billingCountryPriceMicros.equals(that.billingCountryPriceMicros) : that.billingCountryPriceMicros != null);

    }

    @Override
    public int hashCode() {
        // Folds each field into a running total by multiplying by 31 and adding the field's hash,
        // with null and false counting as 0 and true as 1; int overflow simply wraps. With every
        // field unset, the result stays 0 throughout.
        int result = (applicationActions != null ? applicationActions.hashCode() : 0);
        result = 31 * result + (runningApplications != null ? runningApplications.hashCode() : 0);
        result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
        result = 31 * result + (localeInfo != null ? localeInfo.hashCode() : 0);
        result = 31 * result + (locationInfo != null ? locationInfo.hashCode() : 0);
        result = 31 * result + (integrationInfo != null ? integrationInfo.hashCode() : 0);
        result = 31 * result + (clientSha != null ? clientSha.hashCode() : 0);
        result = 31 * result + (scraperErrors != null ? scraperErrors.hashCode() : 0);
        // For example, if newUser is the only field set, result becomes 1 here and is then
        // multiplied by 31 once for each of the 15 later fields.
        result = 31 * result + (newUser ? 1 : 0);
        result = 31 * result + (qaUser ? 1 : 0);
        result = 31 * result + (uiLocale != null ? uiLocale.hashCode() : 0);
        result = 31 * result + (billingCountry != null ? billingCountry.hashCode() : 0);
        result = 31 * result + (billingCountryPrice != null ? billingCountryPrice.hashCode() : 0);
        result = 31 * result + (billingCountryPriceMicros != null ? billingCountryPriceMicros.hashCode() : 0);
        result = 31 * result + (billingCountryCurrencyCode != null ? billingCountryCurrencyCode.hashCode() : 0);
        result = 31 * result + (billingCountryTitle != null ? billingCountryTitle.hashCode() : 0);
        result = 31 * result + (subscriptions != null ? subscriptions.hashCode() : 0);
        result = 31 * result + (playerStatsPayload != null ? playerStatsPayload.hashCode() : 0);
        result = 31 * result + (resumedSession ? 1 : 0);
        result = 31 * result + (rmtLifetimeValue != null ? rmtLifetimeValue.hashCode() : 0);
        result = 31 * result + (playServicesVersion != null ? playServicesVersion.hashCode() : 0);
        result = 31 * result + (barometricPSI != null ? barometricPSI.hashCode() : 0);
        result = 31 * result + (adTracking != null ? adTracking.hashCode() : 0);
        result = 31 * result + (advertisingId != null ? advertisingId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Quoted fields, including subscriptions and playerStatsPayload, print a null value as
        // 'null'. Collections and nested objects print through their own toString, so the output
        // is only as readable as those types make it.
        return "BatchScraperPayload{" +
                "applicationActions=" + applicationActions +
                ", runningApplications=" + runningApplications +
                ", deviceInfo=" + deviceInfo +
                ", localeInfo=" + localeInfo +
                ", locationInfo=" + locationInfo +
                ", integrationInfo=" + integrationInfo +
                ", clientSha='" + clientSha + '\'' +
                ", scraperErrors=" + scraperErrors +
                ", newUser=" + newUser +
                ", qaUser=" + qaUser +
                ", uiLocale=" + uiLocale +
                ", billingCountry=" + billingCountry +
                ", billingCountryPrice='" + billingCountryPrice + '\'' +
                ", billingCountryPriceMicros='" + billingCountryPriceMicros + '\'' +
                ", billingCountryCurrencyCode='" + billingCountryCurrencyCode + '\'' +
                ", billingCountryTitle='" + billingCountryTitle + '\'' +
                ", subscriptions='" + subscriptions + '\'' +
                ", playerStatsPayload='" + playerStatsPayload + '\'' +
                ", resumedSession=" + resumedSession +
                ", rmtLifetimeValue=" + rmtLifetimeValue +
                ", playServicesVersion=" + playServicesVersion +
                ", barometricPSI=" + barometricPSI +
                ", adTracking=" + adTracking +
                ", advertisingId=" + advertisingId +
                '}';
    }
}
