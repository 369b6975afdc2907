/*
 * Looks up the stored installation id, the identity column of the installation row whose pk is 0.
 * It logs and returns null when that row does not exist.
 */
package com.dormevo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class InstallationIdStore {

    /**
     * Package-visible so InstallationIdHeaderDecorator can write the first id through the same
     * helper.
     */
    SQLiteOpenHelper helper;

    InstallationIdStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    final String readInstallationId() {

        SQLiteDatabase db = helper.getReadableDatabase();

        final Cursor cursor = db.query(
                "installation",
                new String[]{"identity"},
                "pk=0",
                null, null, null, null);

        try {
            if (!cursor.moveToFirst()) {
                DiagnosticsLogger.logInfo(SdkContext.TAG, "No installationId found");
                return null;
            }

            return cursor.getString(0);

        } finally {
            // Closing in finally releases the cursor on both the found and the not-found return.
            cursor.close();
        }

    }
}
