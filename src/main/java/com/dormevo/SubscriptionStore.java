/*
 * Keeps subscription order ids with their auto-renewing flag in the "subscriptions" table and
 * reports which scraped ones are new or changed. findNewSubscriptions compares a fresh map against
 * the stored rows, and saveSubscriptions writes entries back so the next comparison sees them.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import static com.dormevo.LogTags.TAG;

final class SubscriptionStore {
    private SQLiteOpenHelper helper;

    SubscriptionStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * All rows are written in one transaction. A failed insert is only logged and the rest still
     * commit. A null flag throws on unboxing before setTransactionSuccessful, so endTransaction
     * rolls the whole batch back.
     */
    final void saveSubscriptions(Map<String, Boolean> orderIds) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (String orderId : orderIds.keySet()) {
                Boolean autoRenewing = orderIds.get(orderId);

                ContentValues values = new ContentValues();
                values.put("subscriptionOrderId", orderId);
                values.put("autorenewing", Integer.valueOf(autoRenewing.booleanValue() ? 1 : 0));

                long ret = database.insertWithOnConflict("subscriptions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (ret == -1) {
                    DiagnosticsLogger.logWarning(TAG, "Error persisting orderId");
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns entries absent from the store or whose flag differs; null or empty input returns an
     * empty map without a query. Example: stored {A: true, B: true} and current {A: false, B:
     * true, C: true} give {A: false, C: true}. A null current flag never equals the stored one, so
     * it is returned.
     */
    public final Map<String, Boolean> findNewSubscriptions(Map<String, Boolean> currentOrderIds) {
        final Map<String, Boolean> result = new HashMap<String, Boolean>();
        if ((currentOrderIds == null) || currentOrderIds.isEmpty()) {
            DiagnosticsLogger.logDebug(TAG, "No new subscriptions were scraped from ecosystem");
            return result;
        }
        final Map<String, Boolean> persisted = loadSubscriptions();
        for (String orderId : currentOrderIds.keySet()) {
            if (!persisted.containsKey(orderId) ||
                    !persisted.get(orderId).equals(currentOrderIds.get(orderId))) {
                result.put(orderId, currentOrderIds.get(orderId));
            }
        }
        return result;
    }

    private Map<String, Boolean> loadSubscriptions() {
        Map<String, Boolean> subscriptions = new HashMap<String, Boolean>();
        SQLiteDatabase database = this.helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM subscriptions", null);
        if (!cursor.moveToFirst()) {
            DiagnosticsLogger.logInfo(TAG, "No persisted orderIds found");
        }
        else do {
            // Relies on SELECT * listing the order id first and the flag second; any non-zero
            // integer reads as true. An empty table yields an empty map.
            subscriptions.put(cursor.getString(0), !(cursor.getInt(1) == 0));
        } while (cursor.moveToNext());
        cursor.close();
        return subscriptions;
    }
}
