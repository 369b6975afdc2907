/*
 * Through TreeFactory it is called only for non-null values; a null is written as JSON null
 * without it.
 */
package com.dormevo;

import java.lang.reflect.Type;

/**
 * Writes a value of T as a JSON tree; registered through MapperBuilder.register(Type, adapter).
 */
public interface Serializer<T> {
    JsonNode serialize(T src, Type type, SerializeContext context);
}
