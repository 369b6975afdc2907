/*
 * Created by JsonParseExceptionWrapper.of for gson's JsonSyntaxException; carries its message and
 * cause.
 */
package com.dormevo;

/**
 * Malformed JSON, or JSON that does not fit the type being read (gson's JsonSyntaxException).
 */
public class JsonSyntaxExceptionWrapper extends JsonParseExceptionWrapper {
    public JsonSyntaxExceptionWrapper(Throwable cause) {
        super(cause);
    }
}
