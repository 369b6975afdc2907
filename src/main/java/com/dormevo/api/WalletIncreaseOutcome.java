/*
 * A credit has only one outcome here, which is SUCCESS.
 */
package com.dormevo.api;

public enum WalletIncreaseOutcome {
    SUCCESS
}
