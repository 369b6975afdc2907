/*
 * Creates the undelivered table, keyed by purchase id, with the user id and the purchase stored as
 * text.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

/**
 * The undelivered table: validated purchases kept until the game reports their delivery.
 */
final class UndeliveredSchema implements DatabaseMigration {
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS undelivered(" +
            "purchaseId TEXT PRIMARY KEY, " +
            "userId TEXT, " +
            "purchase TEXT" +
            ")";

    @Override
    public void create(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    /**
     * Upgrade reruns the same CREATE statement. Because of IF NOT EXISTS this does nothing when
     * the table is already there, so every old version ends up with the table present and its
     * existing columns unchanged.
     */
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE);
    }
}
