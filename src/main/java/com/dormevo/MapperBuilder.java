/*
 * Holds mutable JSON mapper settings and turns each Serializer/Deserializer registration into a
 * gson factory. Registrations land in beforeFactories in call order. TreeFactory decides for each
 * requested type whether it applies. When it applies, it converts between the stream and a
 * JsonElement tree and hands that tree, wrapped as a JsonNode, to the user's code. Any direction
 * the registration lacks goes to gson's next adapter for that type.
 */
package com.dormevo;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings a JsonMapper is built from (see GsonMapper), with gson's defaults.
 */
public class MapperBuilder {
    public Object excluder;
    /**
     * IDENTITY keeps Java field names exactly as declared in the JSON keys.
     */
    public FieldNamingStrategy fieldNamingPolicy = FieldNamingPolicy.IDENTITY;
    public Map<Type, InstanceCreator<?>> instanceCreators = new HashMap<Type, InstanceCreator<?>>();
    public boolean escapeHtml = true;
    public boolean prettyPrint;
    public boolean generateNonExecutableJson;
    public boolean complexMapKeys;
    public boolean serializeNulls;
    public boolean serializeSpecialFloats;
    public LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
    public String datePattern;
    public int dateStyle = DateFormat.DEFAULT;
    public int timeStyle = DateFormat.DEFAULT;
    /**
     * Both registration overloads append here; nothing in this class adds to afterFactories.
     */
    public final List<AdapterFactory> beforeFactories = new ArrayList<AdapterFactory>();
    public final List<AdapterFactory> afterFactories = new ArrayList<AdapterFactory>();

    /**
     * Uses a Serializer and/or Deserializer for exactly this type (for a class, its raw type); the
     * direction it lacks goes to the mapper's next adapter.
     */
    public void register(Type type, Object adapter) {
        // Each call adds a new factory, so registering the same type twice keeps both entries.
        beforeFactories.add(new TreeFactory(TypeToken.get(type), adapter));
    }

    public void register(AdapterFactory factory) {
        beforeFactories.add(factory);
    }

    /**
     * Adapts the tree-based Serializer/Deserializer pair to gson's streaming TypeAdapter for one
     * registered type.
     */
    private static final class TreeFactory implements AdapterFactory {
        private final TypeToken<?> exactType;
        private final boolean matchRawType;
        private final Serializer<Object> serializer;
        private final Deserializer<Object> deserializer;

        @SuppressWarnings("unchecked")
        TreeFactory(TypeToken<?> exactType, Object adapter) {
            this.exactType = exactType;
            // Holds only for types without type arguments: for String.class the type and raw type
            // are the same object, but for List<String> the parameterized type is not List.class.
            this.matchRawType = exactType.getType() == exactType.getRawType();
            // An adapter that implements both interfaces fills both fields. One that implements
            // neither leaves both null, so every read and write goes to the delegate.
            this.serializer = adapter instanceof Serializer ? (Serializer<Object>) adapter : null;
            this.deserializer = adapter instanceof Deserializer ? (Deserializer<Object>) adapter : null;
        }

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // A parameterized registration matches only that exact type. A plain class also
            // matches subclasses: registering Number.class matches Integer, because Number is
            // assignable from Integer.
            boolean matches = exactType.equals(type) || (matchRawType && exactType.getRawType().isAssignableFrom(type.getRawType()));
            if (!matches) {
                // Returning null tells gson this factory does not handle the type, and gson moves
                // on to the next factory.
                return null;
            }
            // Kept so getDelegateAdapter can skip this factory and return the adapter that would
            // be used without it. Otherwise the lookup would return this adapter again.
            final AdapterFactory self = this;
            // gson's own JsonElement adapter moves the tree to and from the stream.
            final TypeAdapter<JsonElement> trees = gson.getAdapter(JsonElement.class);
            final SerializeContext serializeContext = new SerializeContext() {
                @Override
                public JsonNode serialize(Object src, Type t) {
                    // A nested value is written with the full gson configuration, including this
                    // factory if the nested type matches it.
                    return JsonNode.wrap(gson.toJsonTree(src, t));
                }
            };
            final DeserializeContext deserializeContext = new DeserializeContext() {
                @Override
                @SuppressWarnings("unchecked")
                public <R> R deserialize(JsonNode json, Type t) {
                    return (R) gson.fromJson(JsonNode.unwrap(json), t);
                }
            };
            return new TypeAdapter<T>() {
                private TypeAdapter<T> delegate;

                // Looked up only when a direction without a registered adapter is first used, so
                // the lookup does not happen while gson is still creating this adapter.
                private TypeAdapter<T> delegate() {
                    if (delegate == null) {
                        delegate = gson.getDelegateAdapter(self, type);
                    }
                    return delegate;
                }

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (serializer == null) {
                        delegate().write(out, value);
                    } else if (value == null) {
                        out.nullValue();
                    } else {
                        // The serializer's result is unwrapped to a JsonElement before the tree
                        // adapter writes it.
                        trees.write(out, JsonNode.unwrap(serializer.serialize(value, type.getType(), serializeContext)));
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                public T read(JsonReader in) throws IOException {
                    if (deserializer == null) {
                        return delegate().read(in);
                    }
                    // The whole value is read as a tree first, so the deserializer sees the
                    // complete JSON rather than a stream position.
                    JsonElement element = trees.read(in);
                    // A JSON null reads as a JsonNull element. It yields null without calling the
                    // deserializer.
                    if (element.isJsonNull()) {
                        return null;
                    }
                    return (T) deserializer.deserialize(JsonNode.wrap(element), type.getType(), deserializeContext);
                }
            };
        }
    }
}
