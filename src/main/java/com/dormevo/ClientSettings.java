package com.dormevo;

import com.dormevo.messages.payload.ClientConfigurationSettings;

/**
 * Device-wide settings that come from the server. Should only be accessed
 * by the PricingService thread.
 */
public final class ClientSettings {

    /**
     * Created lazily without locking; the class comment limits access to the PricingService
     * thread.
     */
    protected static ClientSettings instance;
    boolean sendDiagnostics = false;
    /**
     * Default used until a server configuration is loaded or received.
     */
    public long sessionPauseDelay = 60L;

    public static ClientSettings getInstance() {
        if (instance == null)
            instance = new ClientSettings();

        return instance;
    }

    protected ClientSettings() {
    }

    /**
     * Both fields are overwritten together; settings must not be null.
     */
    public final void update(ClientConfigurationSettings settings) {
        sendDiagnostics = settings.isSendDiagnostics();
        sessionPauseDelay = settings.getSessionPauseDelay();
    }

}
