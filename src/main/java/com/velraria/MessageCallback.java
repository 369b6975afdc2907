package com.velraria;

/**
 * Told how a volume or choice dialog ended.
 */
public interface MessageCallback {
    void onClosed();

    void onItemSelected(String item);
}
