package com.dormevo.messages.handler;

import com.dormevo.messages.SRMessage;

/**
 * Receives every message, whatever its type.
 */
public interface AnyMessageHandler {
    <T extends SRMessage> void handleAny(T any);
}
