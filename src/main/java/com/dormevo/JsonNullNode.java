/*
 * Null node over gson's shared JsonNull instance; JsonNullElements extends it.
 */
package com.dormevo;

import com.google.gson.JsonNull;

/**
 * A JSON null value.
 */
public class JsonNullNode extends JsonElementWrapper {
    JsonNullNode() {
        super(JsonNull.INSTANCE);
    }
}
