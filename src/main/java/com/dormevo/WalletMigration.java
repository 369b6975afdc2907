/*
 * Creates the wallet table on a fresh database, holding one balance per user and currency. Its
 * upgrade step leaves the schema unchanged at every version.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

final class WalletMigration implements DatabaseMigration
{

    @Override
    public void create(SQLiteDatabase db)
    {
        // The composite primary key allows only one row for each userId and currencyId pair.
        db.execSQL("CREATE TABLE wallet(" +
                       "userId TEXT NOT NULL, " +
                       "currencyId TEXT NOT NULL, " +
                       "balance INT, " +
                       "PRIMARY KEY (userId, currencyId)" +
                       ")");
    }

    @Override
    public void upgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // no update needed
    }
}
