/*
 * Carries one diagnostic event: a severity level paired with a message text. Both are set only by
 * the constructor and then read back, and the class adds value-based equality, hashing and a
 * readable string form.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.DiagnosticsEventLevel;

import java.io.Serializable;

public class DiagnosticsEventPayload implements Serializable {
    private DiagnosticsEventLevel logLevel;
    private String logMessage;

    /**
     * Leaves both fields null. Then hashCode throws a NullPointerException, and so does equals
     * whenever the two levels match.
     */
    public DiagnosticsEventPayload() {}

    public DiagnosticsEventPayload(DiagnosticsEventLevel logLevel, String logMessage) {
        this.logLevel = logLevel;
        this.logMessage = logMessage;
    }

    public DiagnosticsEventLevel getLogLevel() {
        return this.logLevel;
    }

    public String getLogMessage() {
        return this.logMessage;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            DiagnosticsEventPayload payload = (DiagnosticsEventPayload) o;
            // The levels are compared by reference, so the message comparison only runs when both
            // objects hold the same level instance.
            if (this.logLevel == payload.logLevel) {
                result = this.logMessage.equals(payload.logMessage);

            }
        }
        return result;
    }

    /**
     * Combines the level's id with the message hash. For example, id 2 and message "a" (hash 97)
     * give 2 * 31 + 97 = 159.
     */
    public int hashCode() {
        int result = this.logLevel.getId();
        result = 31 * result + this.logMessage.hashCode();
        return result;
    }

    public String toString() {
        return "DiagnosticsEventPayload{logLevel=" + this.logLevel + ", logMessage=" + this.logMessage + "}";
    }
}
