/*
 * Base for typed string ids. Subclasses add only a constructor, and equality, hashing and printing
 * all work on the one wrapped string.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * An id that is one string: equal to another of the same class with the same value, and printed
 * as the bare value.
 */
public abstract class StringValue implements Serializable {
    private final String value;

    protected StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a UserId and a TraceId both holding "abc" are not
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        String other = ((StringValue) o).value;
        return value != null ? value.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which agrees with equals treating two nulls as equal.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value;
    }
}
