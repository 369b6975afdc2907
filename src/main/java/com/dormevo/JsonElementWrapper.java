/*
 * Concrete base for wrapped gson elements; JsonNode.wrap picks the subclass by kind.
 */
package com.dormevo;

import com.google.gson.JsonElement;

/**
 * Any parsed or built JSON element: what JsonMapper.toJsonElement and JsonParserHelper return.
 */
public class JsonElementWrapper extends JsonNode {
    JsonElementWrapper(JsonElement delegate) {
        super(delegate);
    }
}
