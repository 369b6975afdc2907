/*
 * Pairs the shared purchase-flow state with the billing service connection so tasks can reach
 * both.
 */
package com.dormevo;

final class BillingContext {

    final PurchaseFlowState state;
    final BillingServiceConnection connection;

    BillingContext(final PurchaseFlowState _state, final BillingServiceConnection _connection) {
        state = _state;
        connection = _connection;
    }

}
