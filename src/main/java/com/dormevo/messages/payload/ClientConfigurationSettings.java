/*
 * Carries the client settings the server sets as one serializable value, fixed in the constructor.
 * There are no setters, so changing a setting means building a new object.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * The client settings the server configures; fromServer is false for settings restored from the
 * database.
 */
public class ClientConfigurationSettings implements Serializable {
    private long sessionPauseDelay;
    private boolean sendDiagnostics;
    private boolean fromServer;

    public ClientConfigurationSettings(long sessionPauseDelay, boolean sendDiagnostics, boolean fromServer) {
        this.sessionPauseDelay = sessionPauseDelay;
        this.sendDiagnostics = sendDiagnostics;
        this.fromServer = fromServer;
    }

    public long getSessionPauseDelay() {
        return this.sessionPauseDelay;
    }

    public boolean isSendDiagnostics() {
        return this.sendDiagnostics;
    }
}
