/*
 * Wraps a gson JsonPrimitive; the string constructor builds one, and wrap passes in any primitive.
 */
package com.dormevo;

import com.google.gson.JsonPrimitive;

/**
 * A JSON string (or other primitive read from the wire).
 */
public class JsonString extends JsonElementWrapper {
    public JsonString(String value) {
        this(new JsonPrimitive(value));
    }

    JsonString(JsonPrimitive delegate) {
        super(delegate);
    }
}
