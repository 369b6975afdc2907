/*
 * Passes straight through to LoggerFactory, so each logger is named by the class's simple name.
 */
package com.dormevo;

/**
 * Second name the message kinds use for LoggerFactory.
 */
public final class LoggerProvider {
    private LoggerProvider() {
    }

    public static Logger2 getLogger(Class<?> type) {
        // Same result as calling LoggerFactory.getLogger(type) directly.
        return LoggerFactory.getLogger(type);
    }
}
