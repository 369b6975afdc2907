/*
 * The constant names must match WalletIncreaseReason, because WalletImpl converts between the two
 * by name.
 */
package com.dormevo.api;

/**
 * Why the game raised a currency balance; Unity passes the name.
 */
public enum BalanceIncreaseReason {
    PURCHASE, GIFT, REWARD
}
