/*
 * Custom reader that turns a JSON tree into T, with a context for nested values.
 */
package com.dormevo;

import java.lang.reflect.Type;

/**
 * Reads a value of T from a JSON tree; registered through MapperBuilder.register(Type, adapter).
 */
public interface Deserializer<T> {
    T deserialize(JsonNode json, Type type, DeserializeContext context);
}
