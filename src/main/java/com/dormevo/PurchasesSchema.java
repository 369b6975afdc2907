/*
 * Creates the purchases table with SKU as the primary key, so each SKU has at most one started
 * purchase. Objects are kept as JSON text. Both create and upgrade run the same statement.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

/**
 * The purchases table: one row per started purchase, keyed by SKU, read back when it completes.
 */
final class PurchasesSchema implements DatabaseMigration {
    /**
     * All columns are TEXT because flowId, slot and details are stored as JSON strings.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS purchases(" +
            "sku TEXT PRIMARY KEY, " +
            "flowId TEXT, " +
            "paymentWallPackageId TEXT, " +
            "paymentWallKey TEXT, " +
            "paymentWallId TEXT, " +
            "paymentWallContext TEXT, " +
            "slot TEXT, " +
            "details TEXT" +
            ")";

    @Override
    public void create(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS means an upgrade only creates a missing table; an existing table keeps its
        // columns unchanged.
        db.execSQL(CREATE);
    }
}
