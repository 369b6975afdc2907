/*
 * Creates the subscriptions table, keyed by order ID with an auto-renewing flag, on a fresh
 * database or during an upgrade that crosses into version 13.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

public final class SubscriptionsMigration implements DatabaseMigration
{
    @Override
    public void create(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE subscriptions(subscriptionOrderId TEXT PRIMARY KEY, autorenewing INTEGER)");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int currentVersion, int newVersion)
    {
        // An upgrade from 12 to 14 creates the table, while 13 to 14 skips it.
        if (currentVersion <= 12 && newVersion >= 13) {
            db.execSQL("CREATE TABLE subscriptions(subscriptionOrderId TEXT PRIMARY KEY, autorenewing INTEGER)");
        }
    }

}
