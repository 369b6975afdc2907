/*
 * Parses text with gson's JsonParser and wraps the tree by kind, turning gson failures into
 * JsonParseExceptionWrapper subtypes.
 */
package com.dormevo;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Parses JSON text into a tree.
 */
public class JsonParserHelper {
    public JsonElementWrapper parse(String json) {
        try {
            return JsonNode.wrap(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            throw JsonParseExceptionWrapper.of(e);
        }
    }
}
