/*
 * Lists the four form factors a device can be sorted into.
 */
package com.dormevo.messages.kinds;

/**
 * Form factor, from the screen size and density (see DeviceFormFactorCleaner).
 */
public enum DeviceKind {
	PHONE, PHABLET, MINI, TABLET
}
