/*
 * Declares a single no-argument callback with no return value.
 */
package com.dormevo.messages.handler;

/**
 * Called once when the SDK has started, before messages flow.
 */
public interface AfterStart {
    void onStart();
}
