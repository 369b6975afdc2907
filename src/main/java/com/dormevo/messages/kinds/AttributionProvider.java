/*
 * Lists the install-attribution services as fixed constants, one per service.
 */
package com.dormevo.messages.kinds;

/**
 * The install-attribution services the user profile reads.
 */
public enum AttributionProvider {
	KOCHAVA, APPSFLYER, ADJUST
}
