/*
 * Serializes a UserId to JSON text through the shared Gson mapper for use as a key. On
 * JsonIoException it logs a warning and returns null, which callers must handle.
 */
package com.dormevo;

import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;

public final class UserIdKeys
{

    public static String toKey(UserId userId)
    {
        String key = null;
        try {
            key = GsonMapper.getInstance().toJson(userId);
        } catch (JsonIoException e) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "JSonIOException creating UserId key");
        }
        return key;
    }

}
