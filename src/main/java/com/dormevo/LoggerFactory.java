/*
 * Hands out a new Logger2 on every call, named by a class's simple name or by a given string.
 */
package com.dormevo;

/**
 * Gives the message classes a logger named after their class or a given name.
 */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger2 getLogger(Class<?> type) {
        // Simple names drop the package, so classes with the same name in different packages get
        // loggers with the same name.
        return getLogger(type.getSimpleName());
    }

    public static Logger2 getLogger(String name) {
        return new Logger2(name);
    }
}
