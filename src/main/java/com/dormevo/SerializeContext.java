/*
 * TreeFactory implements this with gson.toJsonTree and wraps the tree in a JsonNode.
 */
package com.dormevo;

import java.lang.reflect.Type;

/**
 * Lets a Serializer write a nested value with the mapper's own adapters.
 */
public interface SerializeContext {
    JsonNode serialize(Object src, Type type);
}
