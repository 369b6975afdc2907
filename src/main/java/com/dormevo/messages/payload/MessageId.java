/*
 * Typed message id; equality and printing come from StringValue.
 */
package com.dormevo.messages.payload;

/**
 * Identifies one message.
 */
public class MessageId extends StringValue {
    public MessageId(String value) {
        super(value);
    }
}
