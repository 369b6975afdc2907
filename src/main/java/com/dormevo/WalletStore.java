/*
 * Stores one balance per user key and currency id in the "wallet" table, with reads and writes
 * keyed the same way through UserIdKeys.toKey.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.api.ReferenceCode;
import com.dormevo.messages.payload.UserId;

import static com.dormevo.LogTags.TAG;

public final class WalletStore {
    private SQLiteOpenHelper helper;

    public WalletStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    final long getBalance(UserId userId, ReferenceCode currencyId) {
        final Cursor cursor = helper.getReadableDatabase().query("wallet", new String[] {"balance"},
                "userId=? and currencyId=?",
                new String[] {UserIdKeys.toKey(userId), String.valueOf(currencyId.getValue())},
                null, null, null);
        try {
            // A missing row reads as 0, so an unset balance and a stored zero look the same to
            // callers.
            return !cursor.moveToFirst() ? 0 : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    final void setBalance(UserId userId, ReferenceCode currencyId, long balance) {
        final SQLiteDatabase database = helper.getWritableDatabase();
        final String key = UserIdKeys.toKey(userId);
        final ContentValues values = new ContentValues();
        values.put("userId",key);
        values.put("currencyId",currencyId.getValue());
        values.put("balance",balance);
        // CONFLICT_REPLACE removes any existing row that clashes under the table's constraints
        // before inserting. A failure (-1) is only logged, never thrown.
        final long ret = database.insertWithOnConflict("wallet", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (ret == -1) {
            DiagnosticsLogger.logWarning(TAG, "Error writing balance: " + key + ", ret=" + ret);
        }
    }
}
