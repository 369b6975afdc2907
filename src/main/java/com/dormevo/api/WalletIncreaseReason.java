/*
 * The constant names mirror BalanceIncreaseReason, which WalletImpl maps to this enum by name.
 */
package com.dormevo.api;

/**
 * Why the wallet was credited, as recorded in the increase receipt.
 */
public enum WalletIncreaseReason {
    PURCHASE, GIFT, REWARD
}
