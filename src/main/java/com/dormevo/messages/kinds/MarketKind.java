/*
 * Names the two stores a purchase or product can belong to.
 */
package com.dormevo.messages.kinds;

/**
 * The store a purchase or product belongs to.
 */
public enum MarketKind {
	GOOGLE_PLAY, APPLE_ITUNES
}
