/*
 * Reads the server-sent client configuration back from the clientConfiguration table and turns it
 * into a ClientConfigurationSettings. It returns null when nothing has been stored yet.
 * ConfigureClientCommandHandler uses that null to choose between inserting and updating.
 */
package com.dormevo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.messages.payload.ClientConfigurationSettings;

/**
 * Persistence for configuration settings from the server. These are globally
 * applied to the ClientSettings singleton.
 */
final class ClientConfigurationStore {

    /**
     * Package-visible so ConfigureClientCommandHandler can open a writable database through the
     * same helper when it saves settings.
     */
    SQLiteOpenHelper helper;

    ClientConfigurationStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    final ClientConfigurationSettings loadSettings() {

        ClientConfigurationSettings result = null;
        SQLiteDatabase db = helper.getReadableDatabase();

        final Cursor cursor = db.query(
                "clientConfiguration",
                new String[]{"sendDiagnostics", "sessionPauseDelay"},
                null, null, null, null, null);

        try {
            // Only the first row is read, so any extra rows are ignored.
            if (!cursor.moveToFirst()) {
                DiagnosticsLogger.logInfo(SdkContext.TAG, "No configuration settings found");
                return result;
            }

            // The flag is stored as an integer column; any non-zero value counts as true.
            boolean sendDiagnostics = cursor.getInt(0) != 0;
            long sessionPauseDelay = cursor.getLong(1);

            result = new ClientConfigurationSettings(sessionPauseDelay, sendDiagnostics, false);

        } finally {
            cursor.close();
        }

        return result;
    }
}
