/*
 * Wraps a session's length as whole seconds in a long, fixed at construction.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * How long a session ran, in seconds.
 */
public class SessionDuration implements Serializable {
    private long seconds;

    public SessionDuration(long seconds) {
        this.seconds = seconds;
    }
}
