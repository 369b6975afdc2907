/*
 * Applies server-sent client configuration. handle copies a ConfigureClientCommand payload into
 * the ClientSettings singleton, then persists it, updating the stored row when loadSettings finds
 * one and inserting otherwise. onStart restores the persisted settings into ClientSettings and
 * dispatches them again as a new ConfigureClientCommand, so the settings outlast a restart.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.command.ConfigureClientCommand;
import com.dormevo.messages.command.builder.ConfigureClientCommandBuilder;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.ClientConfigurationSettings;

/**
 * Handler for ConfigureClientCommand.
 */
public final class ConfigureClientCommandHandler extends NoopHandler {

    private BillingRequestContext dispatcher;
    private ClientConfigurationStore store;

    public ConfigureClientCommandHandler(
            BillingRequestContext dispatcher, ClientConfigurationStore store) {

        this.dispatcher = dispatcher;
        this.store = store;
    }

    @Override
    public final void handle(ConfigureClientCommand message) {

        ClientConfigurationSettings settings = message.getPayload();

        // The in-memory singleton changes before the database write, so a failed write still
        // leaves the new values in effect for this run.
        ClientSettings.getInstance().update(settings);

        ClientConfigurationStore store = this.store;

        SQLiteDatabase db = store.helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sendDiagnostics", settings.isSendDiagnostics());
        values.put("sessionPauseDelay", settings.getSessionPauseDelay());

        // This existence check keeps the table to one row. The update has no where clause, so it
        // rewrites every row rather than one keyed row.
        ClientConfigurationSettings existingSettings = store.loadSettings();

        long retVal;
        if (existingSettings != null)
            retVal = db.updateWithOnConflict("clientConfiguration", values, null, null, SQLiteDatabase.CONFLICT_REPLACE);
        else
            retVal = db.insertWithOnConflict("clientConfiguration", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // -1 is the failure value insertWithOnConflict returns. A failure is only logged, and the
        // in-memory settings stay applied.
        if (retVal == -1) DiagnosticsLogger.logWarning(SdkContext.TAG, "Error persisting configuration settings");

    }

    @Override
    public final void onStart() {

        ClientConfigurationSettings clientConfigurationSettings = store.loadSettings();
        // With nothing stored, ClientSettings keeps its defaults and nothing is dispatched.
        if (clientConfigurationSettings != null) {
            ClientSettings.getInstance().update(clientConfigurationSettings);

            ConfigureClientCommandBuilder builder = new ConfigureClientCommandBuilder().withPayload(clientConfigurationSettings);
            dispatcher.dispatch(builder);
        }
    }

}
