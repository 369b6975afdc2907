/*
 * Three developer actions that take no arguments; ToolsFactory.debugUtil returns either a working
 * or a do-nothing implementation.
 */
package com.velraria;

/**
 * Developer tools over the app's private data.
 */
public interface DebugUtil {
    void listAllSignatures();

    void pullInternalData();

    void pushInternalData();
}
