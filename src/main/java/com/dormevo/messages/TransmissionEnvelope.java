/*
 * Holds finished messages; getMessages returns the stored list itself, so edits by the caller
 * change the envelope.
 */
package com.dormevo.messages;

import java.util.List;

/**
 * An envelope of finished messages.
 */
public class TransmissionEnvelope extends AbstractTransmissionEnvelope {
    private List<SRMessage> messages;

    public List<SRMessage> getMessages() {
        return messages;
    }
}
