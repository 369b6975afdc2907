/*
 * Collects a program id and creates a new MessageStationSettings from the builder's fields on each
 * build call. Setting another program id afterwards does not change settings already built.
 */
package com.dormevo;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.payload.ProgramId;

public final class MessageStationSettingsBuilder {
    private InstallationId installationId;
    private ProgramId programId;
    private String serverBaseUrl;


    public final MessageStationSettingsBuilder withProgramId(ProgramId programId) {
        this.programId = programId;
        return this;

    }

    public final MessageStationSettings build() {
        return new MessageStationSettings(installationId, programId, serverBaseUrl);
    }
}
