/*
 * Names the active network: Wi-Fi, one mobile radio type, or unknown.
 */
package com.dormevo.messages.kinds;

/**
 * The active network: Wi-Fi or the mobile network type.
 */
public enum ConnectivityKind {
	/**
	 * UNKNOWN is declared first, so its ordinal is 0.
	 */
	UNKNOWN, WIFI, MOBILE_1xRTT, MOBILE_CDMA, MOBILE_EDGE, MOBILE_EHRPD, MOBILE_EVDO0, MOBILE_EVDOA, MOBILE_EVDOB, MOBILE_GPRS,
	MOBILE_HSDPA, MOBILE_HSPA, MOBILE_HSPAP, MOBILE_HSUPA, MOBILE_IDEN, MOBILE_LTE, MOBILE_UMTS
}
