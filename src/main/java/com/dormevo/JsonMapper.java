/*
 * Builds one Gson from the given settings and sends every read and write through it, turning any
 * JsonParseException into the SDK's wrapper type at the call, so callers never see gson's
 * exceptions. Factories are registered in reverse, so the list order is the lookup order.
 */
package com.dormevo;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;
import com.google.gson.LongSerializationPolicy;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The SDK's JSON mapper: a gson instance built from a MapperBuilder's settings. gson's exceptions
 * come out as JsonSyntaxExceptionWrapper, JsonIoException or JsonParseExceptionWrapper.
 */
public class JsonMapper {
    private final Gson gson;

    /**
     * Each setting is taken by its name. The factories come in the order they are tried, first
     * wins; each is registered as itself so that its delegate lookups skip past it.
     */
    public JsonMapper(Object excluder, FieldNamingStrategy fieldNamingPolicy, Map<Type, InstanceCreator<?>> instanceCreators,
                      boolean escapeHtml, boolean prettyPrint, boolean generateNonExecutableJson, boolean complexMapKeys, boolean serializeNulls,
                      boolean serializeSpecialFloats, LongSerializationPolicy longSerializationPolicy, List<AdapterFactory> factories) {
        // Only settings that differ from gson's defaults are applied below; HTML escaping is on by
        // default, so it is only ever turned off.
        GsonBuilder builder = new GsonBuilder()
            .setFieldNamingStrategy(fieldNamingPolicy)
            .setLongSerializationPolicy(longSerializationPolicy);
        for (Map.Entry<Type, InstanceCreator<?>> creator : instanceCreators.entrySet()) {
            // Each creator is registered for its exact type.
            builder.registerTypeAdapter(creator.getKey(), creator.getValue());
        }
        if (!escapeHtml) {
            builder.disableHtmlEscaping();
        }
        if (prettyPrint) {
            builder.setPrettyPrinting();
        }
        if (generateNonExecutableJson) {
            builder.generateNonExecutableJson();
        }
        if (complexMapKeys) {
            builder.enableComplexMapKeySerialization();
        }
        if (serializeNulls) {
            builder.serializeNulls();
        }
        if (serializeSpecialFloats) {
            builder.serializeSpecialFloatingPointValues();
        }
        // gson tries the last registered factory first
        for (int i = factories.size() - 1; i >= 0; i--) {
            // Example: factories [A, B] register B and then A, so gson asks A first and B only if
            // A returns null.
            builder.registerTypeAdapterFactory(factories.get(i));
        }
        gson = builder.create();
    }

    public String toJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (JsonParseException e) {
            // JsonIOException and JsonSyntaxException both extend JsonParseException, so this one
            // catch covers all of gson's failures.
            throw JsonParseExceptionWrapper.of(e);
        }
    }

    public String toJson(Object src, Type type) {
        try {
            return gson.toJson(src, type);
        } catch (JsonParseException e) {
            throw JsonParseExceptionWrapper.of(e);
        }
    }

    public void toJson(Object src, Type type, Appendable out) {
        try {
            gson.toJson(src, type, out);
        } catch (JsonParseException e) {
            throw JsonParseExceptionWrapper.of(e);
        }
    }

    public <T> T fromJson(String json, Class<?> type) {
        // A null string gives null without calling gson.
        return json == null ? null : this.<T>fromJson(new StringReader(json), type);
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(Reader json, Class<?> type) {
        try {
            // The cast is unchecked: T is whatever the caller assigns the result to, and a
            // mismatch surfaces there as a ClassCastException.
            return (T) gson.fromJson(json, (Type) type);
        } catch (JsonParseException e) {
            throw JsonParseExceptionWrapper.of(e);
        }
    }

    public JsonElementWrapper toJsonElement(Object src, Type type) {
        try {
            // Converts to a gson tree and wraps it by kind, objects as JsonMap and arrays as
            // JsonList.
            return JsonNode.wrap(gson.toJsonTree(src, type));
        } catch (JsonParseException e) {
            throw JsonParseExceptionWrapper.of(e);
        }
    }
}
