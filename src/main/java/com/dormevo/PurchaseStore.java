/*
 * Reads purchase-flow records by SKU from the "purchases" SQLite table. getPurchase returns the
 * first matching row as PurchaseDetails. removePurchase does the same and then deletes every row
 * for that SKU. Both go through readPurchase and buildPurchase, which turn the stored JSON columns
 * back into objects and give null when no row matches or a column cannot be parsed.
 */
package com.dormevo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.helpers.GsonMapper;

public final class PurchaseStore {

    SQLiteOpenHelper helper;

    public PurchaseStore(SQLiteOpenHelper _helper) {
        helper = _helper;
    }

    final PurchaseDetails removePurchase(final String sku) {

        final SQLiteDatabase db = helper.getWritableDatabase();

        // This column order is the index order readPurchase relies on: getString(0) is flowId
        // through getString(6) for details.
        final Cursor cursor = db.query("purchases",
                new String[]{"flowId", "paymentWallPackageId", "paymentWallKey",
                        "paymentWallId", "paymentWallContext", "slot",
                        "details"},
                "sku=?",
                new String[]{sku}, null, null, null);
        PurchaseDetails details = null;
        try {
            details = readPurchase(cursor);
            if (details == null) {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "PurchaseDetails not found sku=" + sku);
            }
            // The delete runs even when nothing could be read, so a row whose JSON fails to parse
            // is still dropped. It removes all rows for the SKU, not just the one returned.
            db.delete("purchases",
                    "sku=?",
                    new String[]{sku});
        } finally {
            // Closing in finally releases the cursor even if reading or deleting throws.
            cursor.close();
        }

        return details;
    }

    final PurchaseDetails getPurchase(final String sku) {

        final SQLiteDatabase db = helper.getWritableDatabase();

        PurchaseDetails details = null;

        final Cursor cursor = db.query("purchases",
                new String[]{"flowId", "paymentWallPackageId", "paymentWallKey",
                        "paymentWallId", "paymentWallContext", "slot",
                        "details"},
                "sku=?",
                new String[]{sku}, null, null, null);
        try {
            details = readPurchase(cursor);
            if (details == null) {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "PurchaseDetails not found sku=" + sku);
            }
        } finally {
            cursor.close();
        }

        return details;
    }

    private static PurchaseDetails readPurchase(final Cursor cursor) {

        // Only the first matching row is read; with several rows for one SKU, the rest are
        // ignored.
        if (!cursor.moveToFirst()) {
            return null;
        }

        return buildPurchase(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));

    }

    private static PurchaseDetails buildPurchase(final String flowId, final String paymentWallPackageId, final String paymentWallKey, final String paymentWallId,
                                                 final String paymentWallContext, final String slot, final String details) {


        try {

            final MessageLifecycleId messageLifecycleId = GsonMapper.getInstance().fromJson(flowId, MessageLifecycleId.class);
            final PaymentWallSlot paymentWallSlot = GsonMapper.getInstance().fromJson(slot, PaymentWallSlot.class);

            final GooglePlayProductDetails productDetails;
            // A null details column is allowed and leaves the product details null instead of
            // failing.
            if (null != details) {
                productDetails = GsonMapper.getInstance().fromJson(details, GooglePlayProductDetails.class);
            } else {
                productDetails = null;
            }

            return new PurchaseDetails(messageLifecycleId, paymentWallPackageId, paymentWallKey, paymentWallId, paymentWallContext, paymentWallSlot, productDetails);

        } catch (JsonSyntaxExceptionWrapper jse) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonSyntaxException reading PaymentWallPackage");
        } catch (JsonIoException jioe) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonIOException reading PaymentWallPackage");
        } catch (JsonParseExceptionWrapper jpe) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonParseException reading PaymentWallPackage");
        }

        // Every JSON failure ends here, so callers cannot tell an unreadable row from a missing
        // one.
        return null;
    }

}
