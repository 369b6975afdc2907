/*
 * Offers three ways to report a balance: set an absolute value, or raise or lower it with a
 * reason, where a decrease also carries a context string.
 */
package com.dormevo.api;

/**
 * The player's currency balances, as the game reports them.
 */
public interface Wallet {
    void setBalance(ReferenceCode currency, long balance);

    void increase(ReferenceCode currency, long amount, BalanceIncreaseReason reason);

    void decrease(ReferenceCode currency, long amount, BalanceDecreaseReason reason, String context);
}
