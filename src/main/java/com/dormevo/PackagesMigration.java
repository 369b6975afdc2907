/*
 * Creates the packages table on a fresh database, keyed by packageId with userId and package text
 * columns; its upgrade step leaves the schema unchanged.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

final class PackagesMigration implements DatabaseMigration
{
    @Override
    public void create(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE packages(" +
                "packageId TEXT PRIMARY KEY, " +
                "userId TEXT, " +
                "package TEXT" +
                ")");
    }

    @Override
    public void upgrade(SQLiteDatabase database, int currentVersion, int newVersion)
    {
        // no update needed
    }
}
