/*
 * Creates the single-column sequence table on a fresh database, or during an upgrade that crosses
 * into version 12.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

final class SequenceMigration implements DatabaseMigration
{
    @Override
    public void create(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE sequence(sequenceId INTEGER)");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int currentVersion, int newVersion)
    {
        // An upgrade from 11 to 13 creates the table, while 12 to 13 skips it.
        if (currentVersion <= 11 && newVersion >= 12) {
            db.execSQL("CREATE TABLE sequence(sequenceId INTEGER)");
        }
    }
}
