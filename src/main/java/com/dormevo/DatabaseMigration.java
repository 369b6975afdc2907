/*
 * Pairs a fresh-install create step with a version-ranged upgrade step.
 */
package com.dormevo;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseMigration
{
    void create(SQLiteDatabase database);

    void upgrade(SQLiteDatabase database, int currentVersion, int newVersion);
}
