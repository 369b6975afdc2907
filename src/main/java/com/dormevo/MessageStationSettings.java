/*
 * Value object holding an installation id, a program id and a server base URL, compared field by
 * field.
 */
package com.dormevo;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.payload.ProgramId;

public final class MessageStationSettings {
    private InstallationId installationId;
    private ProgramId programId;
    private String serverBaseUrl;

    public MessageStationSettings(InstallationId installationId, ProgramId programId, String serverBaseUrl) {
        this.installationId = installationId;
        this.programId = programId;
        this.serverBaseUrl = serverBaseUrl;
    }

    public final InstallationId getInstallationId() {
        return installationId;
    }

    public final ProgramId getProgramId() {
        return programId;
    }

    /**
     * Two settings are equal only when all three fields match, with two nulls counting as a match.
     * The class is final, so the instanceof check stays symmetric.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageStationSettings)) {
            return false;
        }
        MessageStationSettings that = (MessageStationSettings) o;
        if (installationId != null ? !installationId.equals(that.installationId) : that.installationId != null) {
            return false;
        }
        if (programId != null ? !programId.equals(that.programId) : that.programId != null) {
            return false;
        }
        return serverBaseUrl != null ? serverBaseUrl.equals(that.serverBaseUrl) : that.serverBaseUrl == null;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields that equals compares, with null counting as 0, so equal
        // settings hash alike. With field hashes a, b and c the result is (a*31 + b)*31 + c, and
        // int overflow wraps.
        int result = installationId != null ? installationId.hashCode() : 0;
        result = result * 31 + (programId != null ? programId.hashCode() : 0);
        return result * 31 + (serverBaseUrl != null ? serverBaseUrl.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "MessageStationSettings{installationId=" + installationId + ", programId=" + programId
                + ", serverBaseUrl='" + serverBaseUrl + "'}";
    }
}
