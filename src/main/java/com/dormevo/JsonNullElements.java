/*
 * Shared JSON null node that JsonNode.wrap returns for every JSON null.
 */
package com.dormevo;

/**
 * Holds the one JSON null node.
 */
public class JsonNullElements extends JsonNullNode {
    public static final JsonNullElements NULL = new JsonNullElements();

    private JsonNullElements() {
    }
}
