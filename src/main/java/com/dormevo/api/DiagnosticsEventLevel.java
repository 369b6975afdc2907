/*
 * Gives each severity a fixed numeric id, from DEBUG 0 up to ERROR 3, set explicitly rather than
 * taken from declaration order.
 */
package com.dormevo.api;

/**
 * Severity of a diagnostics event; the id goes on the wire.
 */
public enum DiagnosticsEventLevel {
    DEBUG(0), INFO(1), WARNING(2), ERROR(3);

    private final int id;

    DiagnosticsEventLevel(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
