/*
 * Marks a billing task that reports whether it may still be retried.
 */
package com.dormevo;

/**
 * A billing task that can tell whether it may still be retried.
 */
public interface Availability {
    boolean isReady();
}
