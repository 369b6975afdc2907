/*
 * Keeps one persisted counter in the sequence table and hands out its next value. The first call
 * inserts 0 and returns 0; each later call adds one to the stored value, writes it back and
 * returns it. The read happens before the transaction begins, and the write happens inside it.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SequenceStore {

    private SQLiteOpenHelper helper;

    SequenceStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    final Long nextSequence() {

        SQLiteDatabase db = helper.getWritableDatabase();

        final Cursor cursor = db.query("sequence", new String[]{"sequenceId"}, null, null, null, null, null);

        try {
            db.beginTransaction();
            if (cursor.moveToFirst()) {
                // Example: a stored 41 yields 42, which is both written back and returned.
                long sequenceId = cursor.getLong(0) + 1L;

                ContentValues values = new ContentValues();
                values.put("sequenceId", sequenceId);

                // There is no where clause, so every row gets the new value. If no row is updated,
                // that is logged but the new value is still returned.
                long retVal = db.update("sequence", values, null, null);
                if (retVal <= 0) DiagnosticsLogger.logWarning(SdkContext.TAG, "Error updating sequence");

                db.setTransactionSuccessful();

                return sequenceId;
            } else {

                ContentValues values = new ContentValues();
                values.put("sequenceId", 0L);

                long retVal = db.insert("sequence", null, values);
                if (retVal == -1) DiagnosticsLogger.logWarning(SdkContext.TAG, "Error inserting initial sequence");

                // Marked successful even when the insert failed; the next call then finds no row
                // and returns 0 again.
                db.setTransactionSuccessful();
                return 0L;
            }

        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; an exception before
            // that rolls the write back.
            cursor.close();
            db.endTransaction();
        }
    }
}
