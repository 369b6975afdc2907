/*
 * Single log tag string used by the SDK's log calls.
 */
package com.dormevo;

/**
 * The Android log tag of the SDK, the same as SdkContext.TAG.
 */
public final class LogTags {
    public static final String TAG = "DormeVo";

    private LogTags() {
    }
}
