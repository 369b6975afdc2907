/*
 * Builds the SQLite schema through SQLiteOpenHelper. onCreate makes four core tables directly,
 * then runs each registered migration's create step. onUpgrade applies its own version-gated
 * column additions, then runs each migration's upgrade step with the old and new versions.
 * Migrations run in the list order fixed in the constructor, so a new migration must be added
 * there to take part in both paths.
 */
package com.dormevo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the database and upgrades it between versions.
 * Every version upgrade drops the entire session table.
 */
public final class DatabaseHelper
        extends SQLiteOpenHelper
{
    private int version;
    private List<DatabaseMigration> migrations;

    public DatabaseHelper(Context context, String name, int version)
    {
        super(context, name, null, version);
        // Used here only in the creation log message.
        this.version = version;
        // The order of this list is the order in which both create and upgrade steps run.
        migrations = new ArrayList<DatabaseMigration>();
        migrations.add(new InstallationMigration());
        migrations.add(new PackagesMigration());
        migrations.add(new WalletMigration());
        migrations.add(new PurchasesSchema());
        migrations.add(new UndeliveredSchema());
        migrations.add(new SequenceMigration());
        migrations.add(new SubscriptionsMigration());
        migrations.add(new ClientConfigurationMigration());

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        DiagnosticsLogger.logInfo(SdkContext.TAG, "Creating database: Current version " + version);

        // applications
        db.execSQL("CREATE TABLE application(" +
                "packageName TEXT PRIMARY KEY, " +
                "systemApp INT, " +
                "versionName TEXT" +
                ")");

        // characters
        db.execSQL("CREATE TABLE character(" +
                "user_id TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "profession TEXT, " +
                "race TEXT, " +
                "health INTEGER, " +
                "level INTEGER, " +
                "xp INTEGER, " +
                "PRIMARY KEY(user_id, name)" +
                ")");
        // user
        db.execSQL("CREATE TABLE user(" +
                "user_id STRING PRIMARY KEY, " +
                "birthday INTEGER, " +
                "gender TEXT, " +
                "registered INTEGER, " +
                "disabled INTEGER)");

        // user tags
        db.execSQL("CREATE TABLE tags(" +
                "value TEXT NOT NULL, " +
                "user_id TEXT NOT NULL, " +
                "PRIMARY KEY(user_id, value)" +
                ")");

        // Runs after the core tables exist; each migration adds its own tables.
        for ( DatabaseMigration migration : migrations) {
            migration.create(db);
        }

        DiagnosticsLogger.logInfo(SdkContext.TAG, "Database creation complete");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        DiagnosticsLogger.logInfo(SdkContext.TAG, "Upgrading database: Old version " + oldVersion + ", new version " + newVersion);

        db.execSQL("DROP TABLE IF EXISTS session");

        // An upgrade from 10 to 12 adds the three columns with default 0, while 11 to 12 skips
        // them because onCreate already includes health, level and xp.
        if (oldVersion <= 10 && newVersion >= 11) {
            db.execSQL("ALTER TABLE character ADD COLUMN health INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE character ADD COLUMN level INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE character ADD COLUMN xp INTEGER DEFAULT 0");
        }

        // Each migration checks the version range itself, so every one is called on every upgrade.
        for ( DatabaseMigration migration : migrations) {
           migration.upgrade(db, oldVersion, newVersion);
        }

        DiagnosticsLogger.logInfo(SdkContext.TAG, "Database upgrade complete");
    }
}
