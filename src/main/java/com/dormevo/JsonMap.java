/*
 * Mutable JSON object over a gson JsonObject; new ones start empty.
 */
package com.dormevo;

import com.google.gson.JsonObject;

/**
 * A JSON object that can be built up member by member.
 */
public class JsonMap extends JsonObjectWrapper {
    public JsonMap() {
        this(new JsonObject());
    }

    JsonMap(JsonObject delegate) {
        super(delegate);
    }

    /** A null value is written as a JSON null. */
    public void put(String name, String value) {
        ((JsonObject) delegate).addProperty(name, value);
    }

    /**
     * An absent name gives Java null, and a JSON null gives JsonNullElements.NULL.
     */
    public JsonNode get(String name) {
        return getMember(name);
    }
}
