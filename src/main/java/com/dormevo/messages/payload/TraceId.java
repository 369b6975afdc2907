/*
 * Typed id linking a reply to its message, compared by value.
 */
package com.dormevo.messages.payload;

/**
 * Ties a reply to the message it answers.
 */
public class TraceId extends StringValue {
    public TraceId(String value) {
        super(value);
    }
}
