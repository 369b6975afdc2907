/*
 * Read-only view of a gson JsonObject whose members come back wrapped by kind.
 */
package com.dormevo;

import com.google.gson.JsonObject;

/**
 * A JSON object; a member that is absent reads as Java null.
 */
public class JsonObjectWrapper extends JsonElementWrapper {
    JsonObjectWrapper(JsonObject delegate) {
        super(delegate);
    }

    public JsonNode getMember(String name) {
        return wrap(((JsonObject) delegate).get(name));
    }

    /**
     * Looks only at direct members, exactly as getMember does.
     */
    public JsonNode findMember(String name) {
        return getMember(name);
    }
}
