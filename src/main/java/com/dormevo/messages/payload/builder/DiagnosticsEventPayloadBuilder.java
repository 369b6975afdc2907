/*
 * Builds a diagnostics event from a level and a message. Unset values go to the payload as null,
 * and the builder can be reused with its last values.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.api.DiagnosticsEventLevel;
import com.dormevo.messages.payload.DiagnosticsEventPayload;

/**
 * Builds the payload of a diagnostics event.
 */
public class DiagnosticsEventPayloadBuilder {
    private DiagnosticsEventLevel logLevel;
    private String logMessage;

    public DiagnosticsEventPayloadBuilder setLogLevel(DiagnosticsEventLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public DiagnosticsEventPayloadBuilder setLogMessage(String logMessage) {
        this.logMessage = logMessage;
        return this;
    }

    public DiagnosticsEventPayload build() {
        return new DiagnosticsEventPayload(logLevel, logMessage);
    }
}
