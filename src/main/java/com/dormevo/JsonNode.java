/*
 * Base of the SDK's JSON tree: each node holds one gson element, wrap picks the subclass by kind,
 * and unwrap turns Java null back into a JSON null.
 */
package com.dormevo;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * A node of a JSON tree, holding the gson element it stands for.
 */
public abstract class JsonNode {
    final JsonElement delegate;

    JsonNode(JsonElement delegate) {
        this.delegate = delegate;
    }

    public String asString() {
        return delegate.getAsString();
    }

    public JsonMap asMap() {
        // Throws ClassCastException unless the node is a JsonMap, which wrap makes for every
        // object.
        return (JsonMap) this;
    }

    public JsonObjectWrapper asObject() {
        return (JsonObjectWrapper) this;
    }

    public JsonElement unwrap() {
        return delegate;
    }

    /** Java null for a missing element; JsonNullElements.NULL for a JSON null. */
    public static JsonElementWrapper wrap(JsonElement element) {
        if (element == null) {
            return null;
        }
        if (element.isJsonObject()) {
            return new JsonMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            return new JsonList(element.getAsJsonArray());
        }
        if (element.isJsonPrimitive()) {
            // Numbers and booleans also become JsonString.
            return new JsonString(element.getAsJsonPrimitive());
        }
        return JsonNullElements.NULL;
    }

    static JsonElement unwrap(JsonNode node) {
        // Java null becomes gson's JSON null, so adding null writes null.
        return node == null ? JsonNull.INSTANCE : node.delegate;
    }
}
