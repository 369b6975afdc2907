/*
 * Serializes values declared as one base type by writing a label field ahead of the subtype's own
 * fields, and reads them back by using that label to pick the subtype's adapter. registerSubtype
 * calls must come before create, which copies the registrations into per-subtype delegate
 * adapters; subtypes registered later are not seen by an adapter already made.
 */
package com.dormevo.messages.helpers;

import com.dormevo.AdapterFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a polymorphic base type: each object carries a label field (GsonMapper uses
 * "typeref") naming its registered subtype. Applies to the base type itself only; an unregistered
 * subtype or label is refused.
 */
public final class RuntimeTypeAdapterFactory<T> implements AdapterFactory {
    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * Both maps are filled together by registerSubtype; registering a label again with another
     * class replaces the read mapping, while the old class keeps writing that label.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<String, Class<?>>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<Class<?>, String>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<T>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // Only an exact match of the raw type is handled; returning null declines the type, so a
        // value requested as a registered subtype is not labelled by this factory.
        if (type.getRawType() != baseType) {
            return null;
        }
        final TypeAdapter<JsonElement> trees = gson.getAdapter(JsonElement.class);
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<String, TypeAdapter<?>>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<Class<?>, TypeAdapter<?>>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips past this factory, so each delegate handles only the
            // subtype's plain fields and does not recurse into this labelling.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        // nullSafe wraps the adapter so a null value writes JSON null and JSON null reads as null
        // without reaching read or write.
        return new TypeAdapter<R>() {
            @Override
            @SuppressWarnings("unchecked")
            public R read(JsonReader in) throws IOException {
                JsonElement element = trees.read(in);
                if (!element.isJsonObject()) {
                    throw new JsonParseException("cannot deserialize " + baseType + " from " + element);
                }
                // remove takes the label out of the tree before the delegate sees it; with field
                // name kind, {"kind":"A","x":1} yields label A and leaves {"x":1} for A's adapter.
                JsonElement labelElement = element.getAsJsonObject().remove(typeFieldName);
                if (labelElement == null) {
                    throw new JsonParseException("cannot deserialize " + baseType
                        + " because it does not define a field named " + typeFieldName);
                }
                // A numeric label such as 7 reads as "7"; the lookup that follows is exact and
                // case-sensitive.
                String label = labelElement.getAsString();
                TypeAdapter<?> delegate = labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named " + label
                        + "; did you forget to register a subtype?");
                }
                return (R) delegate.fromJsonTree(element);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, R value) throws IOException {
                // Looked up by the exact runtime class, so a subclass of a registered subtype is
                // refused rather than matched to its parent.
                Class<?> srcType = value.getClass();
                TypeAdapter<Object> delegate = (TypeAdapter<Object>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                        + "; did you forget to register a subtype?");
                }
                JsonObject fields = delegate.toJsonTree(value).getAsJsonObject();
                if (fields.has(typeFieldName)) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                        + " because it already defines a field named " + typeFieldName);
                }
                // A fresh object gets the label first so it leads the output, followed by the
                // delegate's fields in their original order.
                JsonObject labelled = new JsonObject();
                labelled.add(typeFieldName, new JsonPrimitive(subtypeToLabel.get(srcType)));
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    labelled.add(field.getKey(), field.getValue());
                }
                trees.write(out, labelled);
            }
        }.nullSafe();
    }
}
