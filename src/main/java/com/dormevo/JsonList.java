/*
 * Wraps a gson JsonArray, either a fresh one or one found by JsonNode.wrap.
 */
package com.dormevo;

import com.google.gson.JsonArray;

/**
 * A JSON array.
 */
public class JsonList extends JsonElementWrapper {
    public JsonList() {
        this(new JsonArray());
    }

    /**
     * Shares the given array, so adds show up in it.
     */
    JsonList(JsonArray delegate) {
        super(delegate);
    }

    /** A null element is written as a JSON null. */
    public void add(JsonNode element) {
        ((JsonArray) delegate).add(unwrap(element));
    }
}
