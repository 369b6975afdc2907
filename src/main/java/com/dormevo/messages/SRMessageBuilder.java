/*
 * Gathers the id, header and payload for a message whose concrete type a subclass's build()
 * decides. withHeader and withPayload overwrite earlier values, while withIdIfNull sets the id
 * only once. build() reads this state through the getters, so everything must be set before build
 * is called.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;

import java.io.Serializable;

/**
 * Mutable form of a message. The fields carry the same names as in SRBaseMessage, so one JSON
 * text reads as a message or as its builder.
 */
public abstract class SRMessageBuilder<PAYLOAD extends Serializable, MESSAGE extends SRMessage<?>> {
    private MessageId id;
    private SRMessageHeader header;
    private PAYLOAD payload;

    public SRMessageBuilder<PAYLOAD, MESSAGE> withHeader(SRMessageHeader header) {
        this.header = header;
        return this;
    }

    public SRMessageBuilder<PAYLOAD, MESSAGE> withPayload(PAYLOAD payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Keeps an id already set, so a message read back from the queue or the server keeps its id.
     */
    public SRMessageBuilder<PAYLOAD, MESSAGE> withIdIfNull(MessageId id) {
        // After withIdIfNull(a), a later withIdIfNull(b) leaves a in place. Only the first
        // non-null id sticks.
        if (this.id == null) {
            this.id = id;
        }
        return this;
    }

    public MessageId getId() {
        return id;
    }

    public SRMessageHeader getHeader() {
        return header;
    }

    public PAYLOAD getPayload() {
        return payload;
    }

    public abstract MESSAGE build();
}
