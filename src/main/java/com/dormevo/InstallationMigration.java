/*
 * Creates the installation table, with an integer primary key and identity text, on a fresh
 * database; its upgrade step changes nothing at any version.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

 final class InstallationMigration implements DatabaseMigration
{
    @Override
    public void create(SQLiteDatabase db)
    {
        // installations
        db.execSQL("CREATE TABLE installation(pk INTEGER PRIMARY KEY, identity TEXT)");
    }

    @Override
    public void upgrade(SQLiteDatabase database, int currentVersion, int newVersion)
    {
        // no update needed
    }
}
