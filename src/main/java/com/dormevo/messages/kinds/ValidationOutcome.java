/*
 * Lists the three verdicts a receipt check can return, including duplicates.
 */
package com.dormevo.messages.kinds;

/**
 * The server's verdict on a purchase receipt.
 */
public enum ValidationOutcome {
	VALID, INVALID, DUPLICATE
}
