/*
 * Typed pricing-program id; equality and printing come from StringValue.
 */
package com.dormevo.messages.payload;

/**
 * The pricing program that default.json names.
 */
public class ProgramId extends StringValue {
    public ProgramId(String value) {
        super(value);
    }
}
