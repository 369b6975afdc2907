/*
 * Creates the SQLite database, which holds a single table of token strings.
 */
package com.nordanix.plugins.ainapppurchase.googlev3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchase tokens still to be consumed, kept across restarts.
 */
class AInAppPurchaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ainapppurchase.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    AInAppPurchaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // token is UNIQUE, so inserting the same token twice fails instead of creating a duplicate
        // row.
        db.execSQL("CREATE TABLE unconsumed (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
