/*
 * Carries the SDK's SQLiteOpenHelper to the purchase classes through a package-private field.
 */
package com.dormevo;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands the SDK's database helper to the purchase classes.
 */
public final class DatabaseHelperHolder {
    final SQLiteOpenHelper helper;

    DatabaseHelperHolder(SQLiteOpenHelper helper) {
        this.helper = helper;
    }
}
