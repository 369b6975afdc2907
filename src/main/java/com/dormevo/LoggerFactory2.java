/*
 * Returns a new Logger2 named LogTags.TAG on every call, so all runtime classes log under one
 * shared name.
 */
package com.dormevo;

/**
 * Gives the SDK's runtime classes a logger under the SDK tag.
 */
public final class LoggerFactory2 {
    private LoggerFactory2() {
    }

    public static Logger2 getLogger() {
        return new Logger2(LogTags.TAG);
    }
}
