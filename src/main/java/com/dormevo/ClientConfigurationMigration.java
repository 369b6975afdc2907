/*
 * Creates the clientConfiguration table on a fresh database, and adds it to an existing database
 * when the upgrade crosses into version 14.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

public final class ClientConfigurationMigration implements DatabaseMigration
{
    @Override
    public void create(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE clientConfiguration(" +
                "sendDiagnostics INTEGER DEFAULT 0, " +
                "sessionPauseDelay INTEGER" +
                ")");
    }

    @Override
    public void upgrade(SQLiteDatabase database, int currentVersion, int newVersion)
    {
        // An upgrade from 12 to 15 passes both tests and creates the table, while 14 to 15 fails
        // the first test and leaves the existing table alone.
        if (currentVersion <= 13 && newVersion >= 14) {
            database.execSQL("CREATE TABLE clientConfiguration(" +
                    "sendDiagnostics INTEGER DEFAULT 0, " +
                    "sessionPauseDelay INTEGER" +
                    ")");
        }
    }
}
