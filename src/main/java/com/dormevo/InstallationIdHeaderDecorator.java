/*
 * Acts as a pipeline sink that stamps each outgoing message header with the device installation
 * id. The id is read through InstallationIdStore. On first use a random UUID is generated and
 * stored in the installation table as row pk 0, the row readInstallationId looks up. Header fields
 * already on the message are copied into a new header before the id is set, so they are kept.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;

import java.util.UUID;

/**
 * Adds an {@link com.dormevo.messages.InstallationId} to every message.
 */
public final class InstallationIdHeaderDecorator implements MessageSink {

    private final InstallationIdStore installationIdStore;

    public InstallationIdHeaderDecorator(InstallationIdStore installationIdStore) {
        this.installationIdStore = installationIdStore;
    }

    @Override
    public final void send(SRMessageBuilder<?, ?> messageBuilder) {
        String installationIdString = installationIdStore.readInstallationId();
        if(installationIdString == null) {
            // The generated id is used for this message even if the insert fails. After a failed
            // insert the read finds nothing next time, so every send gets a different id until a
            // write succeeds.
            installationIdString = UUID.randomUUID().toString();

            SQLiteDatabase db = installationIdStore.helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // pk 0 matches the pk=0 filter that InstallationIdStore.readInstallationId queries.
            values.put("pk", 0);
            values.put("identity", installationIdString);

            long retVal = db.insert("installation", null, values);
            if(retVal == -1) DiagnosticsLogger.logWarning(SdkContext.TAG, "Error inserting installationId");

            DiagnosticsLogger.logInfo(SdkContext.TAG, "New Installation Identity: " + installationIdString);
        }

        SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder();
        if (messageBuilder.getHeader() != null) {
            headerBuilder.withCopy(messageBuilder.getHeader());
        }
        headerBuilder.withInstallationId(new InstallationId(installationIdString));
        messageBuilder.withHeader(headerBuilder.build());
    }
}
