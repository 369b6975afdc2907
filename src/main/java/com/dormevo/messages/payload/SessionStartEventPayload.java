/*
 * Holds, in serializable form, the facts reported when a session starts: whether it resumed an
 * earlier session, integration details, country readings from several sources, day and session
 * counters, geo-IP location, device readings and advertising settings. Values come only from the
 * full constructor or from deserialization, since there are no setters. equals and hashCode both
 * cover all seventeen fields, so two payloads match only when every field matches, and equal
 * payloads hash alike. Most fields are boxed so that null can mark a value that was not reported.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.kinds.Country;

import java.io.Serializable;

public class SessionStartEventPayload implements Serializable {
	/**
	 * Defaults to false, and the no-arg constructor leaves it that way; every other field starts
	 * as null.
	 */
	private boolean resumedSession = false;

	private IntegrationInfo integrationInfo;
	
	private Country simCountry;
	private Country billingCountry;
	private Country physicalCountry;
	private Country localeCounty;
	private Country estimatedCounty;

	private Integer calendarDay;
	private Integer activeDay;
	
	private Integer sessionNumber;

	private String metroCode;

	private Country geoIpCountry;
	private String geoIpState;
	private Integer playServicesVersion;
	private Float barometricPSI;

	/**
	 * Boxed Boolean, so the payload can tell true, false and not reported (null) apart.
	 */
	private Boolean adTracking;
	private String advertisingId;


	public SessionStartEventPayload() {
	}

	/**
	 * The parameter order differs from the field order: geoIpState comes before geoIpCountry.
	 * Callers passing positional arguments must follow this signature, not the field list.
	 */
	public SessionStartEventPayload(IntegrationInfo integrationInfo, boolean resumedSession, Country simCountry, Country billingCountry, Country physicalCountry, Country localeCounty, Country estimatedCounty, Integer calendarDay, Integer activeDay, Integer sessionNumber, String metroCode, String geoIpState, Country geoIpCountry, Integer playServicesVersion, Float barometricPSI, Boolean adTracking, String advertisingId) {
		this.integrationInfo = integrationInfo;
		this.resumedSession = resumedSession;
		this.simCountry = simCountry;
		this.billingCountry = billingCountry;
		this.physicalCountry = physicalCountry;
		this.localeCounty = localeCounty;
		this.estimatedCounty = estimatedCounty;
		this.calendarDay = calendarDay;
		this.activeDay = activeDay;
		this.sessionNumber = sessionNumber;
		this.metroCode = metroCode;
		this.geoIpCountry = geoIpCountry;
		this.geoIpState = geoIpState;
		this.playServicesVersion = playServicesVersion;
		this.barometricPSI = barometricPSI;
		this.adTracking = adTracking;
		this.advertisingId = advertisingId;
	}

	public IntegrationInfo getIntegrationInfo() {
		return integrationInfo;
	}

	public boolean isResumedSession() {
		return resumedSession;
	}

	public Country getBillingCountry() {
		return billingCountry;
	}

	public Country getEstimatedCounty() {
		return estimatedCounty;
	}

	public Country getLocaleCounty() {
		return localeCounty;
	}

	public Country getPhysicalCountry() {
		return physicalCountry;
	}

	public Country getSimCountry() {
		return simCountry;
	}

	public Integer getActiveDay() {
		return activeDay;
	}

	public Integer getCalendarDay() {
		return calendarDay;
	}

	public Integer getSessionNumber() {
		return sessionNumber;
	}

	public Country getGeoIpCountry() { return geoIpCountry; }

	public String getGeoIpState() {	return geoIpState; }

    public String getMetroCode() { return metroCode; }

	public Integer getPlayServicesVersion() {
		return playServicesVersion;
	}

	public Float getBarometricPSI() {
		return barometricPSI;
	}

	public Boolean getAdTracking() {
		return adTracking;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final SessionStartEventPayload that = (SessionStartEventPayload) o;

		if (resumedSession != that.resumedSession) return false;
		if (integrationInfo != null ? !integrationInfo.equals(that.integrationInfo) : that.integrationInfo != null)
			return false;
		// Country fields are compared with != (reference identity), not equals, so two distinct
		// Country instances with the same content count as different.
		if (simCountry != that.simCountry) return false;
		if (billingCountry != that.billingCountry) return false;
		if (physicalCountry != that.physicalCountry) return false;
		if (localeCounty != that.localeCounty) return false;
		if (estimatedCounty != that.estimatedCounty) return false;
		// Boxed fields use the null-safe pattern: both null is equal, one null is unequal, and
		// otherwise equals decides.
		if (calendarDay != null ? !calendarDay.equals(that.calendarDay) : that.calendarDay != null) return false;
		if (activeDay != null ? !activeDay.equals(that.activeDay) : that.activeDay != null) return false;
		if (sessionNumber != null ? !sessionNumber.equals(that.sessionNumber) : that.sessionNumber != null)
			return false;
		if (metroCode != null ? !metroCode.equals(that.metroCode) : that.metroCode != null) return false;
		if (geoIpCountry != that.geoIpCountry) return false;
		if (geoIpState != null ? !geoIpState.equals(that.geoIpState) : that.geoIpState != null) return false;
		if (playServicesVersion != null ? !playServicesVersion.equals(that.playServicesVersion) : that.playServicesVersion != null)
			return false;
		// Float.equals compares bit patterns, so NaN equals NaN, while 0.0f and -0.0f differ.
		if (barometricPSI != null ? !barometricPSI.equals(that.barometricPSI) : that.barometricPSI != null)
			return false;
		if (adTracking != null ? !adTracking.equals(that.adTracking) : that.adTracking != null)
			return false;
		if (advertisingId != null ? !advertisingId.equals(that.advertisingId) : that.advertisingId != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the fields with the usual 31 multiplier, and a null field adds 0. Example: a null
		// integrationInfo and a true resumedSession give 31 * 0 + 1 = 1 after two steps; each
		// later field then multiplies the running value by 31 before adding its own hash, and int
		// overflow wraps around. Country fields hash through hashCode while equals compares them
		// by identity; identical references share a hash code, so equal payloads still hash alike.
		int result = integrationInfo != null ? integrationInfo.hashCode() : 0;
		result = 31 * result + (resumedSession ? 1 : 0);
		result = 31 * result + (simCountry != null ? simCountry.hashCode() : 0);
		result = 31 * result + (billingCountry != null ? billingCountry.hashCode() : 0);
		result = 31 * result + (physicalCountry != null ? physicalCountry.hashCode() : 0);
		result = 31 * result + (localeCounty != null ? localeCounty.hashCode() : 0);
		result = 31 * result + (estimatedCounty != null ? estimatedCounty.hashCode() : 0);
		result = 31 * result + (calendarDay != null ? calendarDay.hashCode() : 0);
		result = 31 * result + (activeDay != null ? activeDay.hashCode() : 0);
		result = 31 * result + (sessionNumber != null ? sessionNumber.hashCode() : 0);
        result = 31 * result + (metroCode != null ? metroCode.hashCode() : 0);
		result = 31 * result + (geoIpCountry != null ? geoIpCountry.hashCode() : 0);
		result = 31 * result + (geoIpState != null ? geoIpState.hashCode() : 0);
		result = 31 * result + (playServicesVersion != null ? playServicesVersion.hashCode() : 0);
		result = 31 * result + (barometricPSI != null ? barometricPSI.hashCode() : 0);
		result = 31 * result + (adTracking != null ? adTracking.hashCode() : 0);
		result = 31 * result + (advertisingId != null ? advertisingId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Fields print in a different order from their declarations, starting with activeDay.
		// metroCode and geoIpState are quoted, while advertisingId is not.
		return "SessionStartEventPayload{" +
				"activeDay=" + activeDay +
				", integrationInfo=" + integrationInfo +
				", resumedSession=" + resumedSession +
				", simCountry=" + simCountry +
				", billingCountry=" + billingCountry +
				", physicalCountry=" + physicalCountry +
				", localeCounty=" + localeCounty +
				", estimatedCounty=" + estimatedCounty +
				", calendarDay=" + calendarDay +
				", sessionNumber=" + sessionNumber +
				", metroCode='" + metroCode + '\'' +
				", geoIpCountry=" + geoIpCountry +
				", geoIpState='" + geoIpState + '\'' +
				", playServicesVersion=" + playServicesVersion +
				", barometricPSI=" + barometricPSI +
				", adTracking=" + adTracking +
				", advertisingId=" + advertisingId +
				'}';
	}
}
