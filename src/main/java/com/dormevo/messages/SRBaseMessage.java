/*
 * Generic base for messages that pair an id and an SRMessageHeader with a serializable payload
 * whose type each subclass chooses. The three values are set once through the protected
 * constructor and only read after that. Equality, hashing and toString all use them.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;

import java.io.Serializable;

public abstract class SRBaseMessage<PAYLOAD extends Serializable> implements WithSRMessageHeader, Serializable {
    private MessageId id;
    private SRMessageHeader header;
    private PAYLOAD payload;

    /**
     * Leaves id, header and payload null, and there are no setters to fill them later.
     */
    protected SRBaseMessage() {
    }

    protected SRBaseMessage(MessageId id, SRMessageHeader header, PAYLOAD payload) {
        super();
        this.id = id;
        this.header = header;
        this.payload = payload;
    }

    public MessageId getId() {
        return id;
    }

    @Override
    public SRMessageHeader getHeader() {
        return header;
    }

    public PAYLOAD getPayload() {
        return payload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Checks against SRBaseMessage rather than the runtime class, so messages of two different
        // subclasses are equal when their id, header and payload match.
        if (!(o instanceof SRBaseMessage)) return false;

        SRBaseMessage that = (SRBaseMessage) o;

        if (header != null ? !header.equals(that.header) : that.header != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (payload != null ? !payload.equals(that.payload) : that.payload != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (header != null ? header.hashCode() : 0);
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Starts with the runtime class name, so each subclass prints under its own name.
        return getClass().getSimpleName() + "{" +
                "id=" + id +
                ", header=" + header +
                ", payload=" + payload +
                '}';
    }
}
