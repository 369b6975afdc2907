/*
 * Lists the features isSupported can be asked about; Unity passes them by enum name.
 */
package com.nordanix.plugins.ainapppurchase;

public enum StoreCapability
{
    SUBSCRIPTIONS,
    RATE_THE_GAME,
    GET_MORE_GAMES
}
