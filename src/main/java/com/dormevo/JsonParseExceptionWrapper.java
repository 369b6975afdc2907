/*
 * Base of the SDK's JSON exceptions; of picks the subclass that matches gson's exception.
 */
package com.dormevo;

/**
 * Any JSON read or write failure; JsonMapper throws it in place of gson's JsonParseException.
 */
public class JsonParseExceptionWrapper extends RuntimeException {
    public JsonParseExceptionWrapper(Throwable cause) {
        // Keeps the cause's message as its own, so logs show gson's text.
        super(cause.getMessage(), cause);
    }

    /** Maps gson's exception to the SDK's type of the same kind. */
    static JsonParseExceptionWrapper of(com.google.gson.JsonParseException e) {
        if (e instanceof com.google.gson.JsonSyntaxException) {
            return new JsonSyntaxExceptionWrapper(e);
        }
        if (e instanceof com.google.gson.JsonIOException) {
            return new JsonIoException(e);
        }
        // Any other gson parse failure keeps the base type.
        return new JsonParseExceptionWrapper(e);
    }
}
