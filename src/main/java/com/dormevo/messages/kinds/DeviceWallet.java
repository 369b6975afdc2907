/*
 * Enumerates the device payment wallets; it defines a single constant.
 */
package com.dormevo.messages.kinds;

/**
 * The payment wallet a device uses.
 */
public enum DeviceWallet {
	GOOGLE_PLAY
}
