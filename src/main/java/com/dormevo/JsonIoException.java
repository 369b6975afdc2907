/*
 * Wraps gson's JsonIOException; JsonParseExceptionWrapper.of creates it.
 */
package com.dormevo;

/**
 * An I/O failure while reading or writing JSON (gson's JsonIOException).
 */
public class JsonIoException extends JsonSerializationException {
    public JsonIoException(Throwable cause) {
        super(cause);
    }
}
