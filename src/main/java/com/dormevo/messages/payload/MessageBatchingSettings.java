/*
 * Holds two flush thresholds for message batching: a message count and a time in milliseconds.
 * Both are primitives set once by the constructor, or zero with the no-argument one. equals
 * requires an exact class match, so a subclass instance is never equal to this type.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class MessageBatchingSettings implements Serializable {

    /**
     * Neither value is range-checked, so zero or negative thresholds are stored unchanged.
     */
    private int messagesBeforeFlush;
    private long millisBeforeFlush;

    public MessageBatchingSettings() {
    }

    public MessageBatchingSettings(int messagesBeforeFlush, long millisBeforeFlush) {
        this.messagesBeforeFlush = messagesBeforeFlush;
        this.millisBeforeFlush = millisBeforeFlush;
    }

    public int getMessagesBeforeFlush() {
        return messagesBeforeFlush;
    }

    public long getMillisBeforeFlush() {
        return millisBeforeFlush;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageBatchingSettings that = (MessageBatchingSettings) o;

        if (messagesBeforeFlush != that.messagesBeforeFlush) return false;
        if (millisBeforeFlush != that.millisBeforeFlush) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = messagesBeforeFlush;
        // The long is folded into an int by XORing its high 32 bits into the low ones. With 10
        // messages and 5000 millis the high half is zero, so the hash is 31 * 10 + 5000 = 5310.
        result = 31 * result + (int) (millisBeforeFlush ^ (millisBeforeFlush >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MessageBatchingSettings{" +
               "messagesBeforeFlush=" + messagesBeforeFlush +
               ", millisBeforeFlush=" + millisBeforeFlush +
               '}';
    }
}
