/*
 * Handles delivery-complete intents by deleting the delivered purchase from the "undelivered"
 * table. receiveIntent reads the purchase id from the intent and queues the delete on the message
 * dispatcher. Any other command throws.
 */
package com.dormevo;

import android.content.Intent;

import com.dormevo.api.PurchaseId;
import com.dormevo.messages.helpers.GsonMapper;

public final class PurchaseDeliveryHandler implements IntentReceiver {

    private final MessageDispatcher dispatcher;
    /* package */ final DatabaseHelperHolder cache;
    private final BillingServiceBinder serviceBinder;
    private final PurchaseManager purchaseManager;
    private final String packageName;

    public PurchaseDeliveryHandler(final MessageDispatcher _dispatcher, final DatabaseHelperHolder _cache, final BillingServiceBinder _serviceBinder, final PurchaseManager _purchaseManager, final String _packageName) {
        dispatcher = _dispatcher;
        cache = _cache;
        serviceBinder = _serviceBinder;
        purchaseManager = _purchaseManager;
        packageName = _packageName;
    }

    @Override
    public final void receiveIntent(final Intent intent) {

        final String command = intent.getStringExtra("command");
        // An unknown command throws a RuntimeException on the caller's thread.
        if (command.equals("deliveryComplete")) {
            final PurchaseId purchaseId = (PurchaseId) intent.getSerializableExtra("purchaseId");
            DiagnosticsLogger.logDebug(SdkContext.TAG, "deliveryComplete: " + purchaseId);
            dispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The row is matched on the purchase id's JSON form, so the id must
                        // serialize exactly as it did when the row was stored.
                        final String purchaseString = GsonMapper.getInstance().toJson(purchaseId);
                        // Deleting a row that is not there removes nothing and raises no error.
                        cache.helper.getWritableDatabase().delete("undelivered",
                                "purchaseId=?",
                                new String[]{purchaseString});
                    } catch (JsonIoException e) {
                        // A serialization failure is logged, and the purchase stays in the
                        // undelivered table.
                        DiagnosticsLogger.logWarning(SdkContext.TAG, "removePurchase JSonIOException");
                    }
                }
            });
        } else {
            throw new RuntimeException("Unknown command: " + command);
        }

    }

}
