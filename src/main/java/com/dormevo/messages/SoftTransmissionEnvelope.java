/*
 * Holds the reply's messages as builders in a list field; getMessages returns that same list
 * reference, not a copy.
 */
package com.dormevo.messages;

import java.util.List;

/**
 * The server's reply: the messages it sends back, each read as the builder of its type, so the
 * client can add ids and headers before dispatching them.
 */
public class SoftTransmissionEnvelope extends AbstractTransmissionEnvelope {
    private List<SRMessageBuilder> messages;

    public List<SRMessageBuilder> getMessages() {
        return messages;
    }
}
