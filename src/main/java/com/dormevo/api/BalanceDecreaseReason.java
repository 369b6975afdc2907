/*
 * The constant names must match WalletDecreaseReason, because WalletImpl converts between the two
 * by name.
 */
package com.dormevo.api;

/**
 * Why the game lowered a currency balance; Unity passes the name.
 */
public enum BalanceDecreaseReason {
    PURCHASE, GIFT
}
