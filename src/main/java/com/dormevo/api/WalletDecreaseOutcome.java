/*
 * The two results of a debit: success, or refusal because of insufficient funds.
 */
package com.dormevo.api;

public enum WalletDecreaseOutcome {
    SUCCESS, INSUFFICIENT_FUNDS
}
