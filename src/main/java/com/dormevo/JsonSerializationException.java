/*
 * Middle of the hierarchy: a JsonParseExceptionWrapper that JsonIoException extends.
 */
package com.dormevo;

/**
 * A failure to write JSON; JsonIoException is its one kind.
 */
public class JsonSerializationException extends JsonParseExceptionWrapper {
    public JsonSerializationException(Throwable cause) {
        super(cause);
    }
}
