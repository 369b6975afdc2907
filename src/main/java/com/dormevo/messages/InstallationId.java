/*
 * Wraps the installation id string as its own type, separate from the other StringValue ids.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.StringValue;

/**
 * Identifies this installation of the app; every message header carries it.
 */
public class InstallationId extends StringValue {
    public InstallationId(String value) {
        super(value);
    }
}
