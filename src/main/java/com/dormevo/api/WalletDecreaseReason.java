/*
 * The constant names mirror BalanceDecreaseReason, which WalletImpl maps to this enum by name.
 */
package com.dormevo.api;

/**
 * Why the wallet was debited, as recorded in the decrease receipt.
 */
public enum WalletDecreaseReason {
    PURCHASE, GIFT
}
