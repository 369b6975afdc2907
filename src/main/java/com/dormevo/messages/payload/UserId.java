/*
 * Typed user id compared by value, so two UserIds with the same string act as one map key.
 */
package com.dormevo.messages.payload;

/**
 * The user a session and its messages belong to; a map key of the session registry.
 */
public class UserId extends StringValue {
    /** The session used when the game names no user. */
    public static final UserId DEVICE_USER = new UserId("device");

    public UserId(String value) {
        super(value);
    }
}
