package com.dormevo;

import java.lang.reflect.Type;

/**
 * Lets a Deserializer read a nested value with the mapper's own adapters.
 */
public interface DeserializeContext {
    <T> T deserialize(JsonNode json, Type type);
}
