/*
 * Converts between JSON and plain Java values. value() serializes any object by dispatching on its
 * runtime type and recursing through maps, iterables and arrays. Types with their own
 * serialization write their fields into an object opened for them, and other objects become small
 * JSON objects. For parsing, parseJsonObject uses a streaming JsonReader on API 11 and above, or
 * org.json's JSONObject below that. Both paths yield Maps and Lists of simple values, but only the
 * streaming path turns numbers into Long or Double. toSimpleJavaTypes flattens Bundles and
 * org.json trees into the same shapes.
 */
package csdk.gluads.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtil {
    /**
     *
     * @param jsonText JSON object to be parsed to Java Map.
     * @return Java Map that represents ${@code jsonText}, never {@code null}.
     * @throws JSONException If ${@code jsonText} is not JSON object.
     */
    public static Map<String, Object> parseJsonObject(String jsonText) throws JSONException {
        // JsonReader exists only from Honeycomb (API 11), so older devices take the JSONObject
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return Api11.parseJsonObject(jsonText);
        }
        return Api1.parseJsonObject(jsonText);
    }

    public static Map<String, Object> toMap(Bundle bundle) {
        // Unchecked cast: toSimpleJavaTypes returns a Map for a Bundle, and null for a null
        // bundle.
        return (Map<String, Object>) toSimpleJavaTypes(bundle);
    }

    public static Map<String, Object> toMap(JSONObject json) {
        return (Map<String, Object>) toSimpleJavaTypes(json);
    }

    /**
     * Checked JSONException is rethrown unchecked through Common.propagate; for example, a list of
     * 1 and "a" gives [1,"a"].
     */
    public static String toJson(Object value) {
        final JSONStringer json = new JSONStringer();
        try {
            value(json, value);
        } catch (JSONException e) {
            throw Common.propagate(e);
        }
        return json.toString();
    }

    /**
     * A null value omits the key entirely instead of writing "key":null.
     */
    public static void optKeyValue(JSONStringer json, String key, Object value) throws JSONException {
        if (value != null) {
            json.key(key);
            value(json, value);
        }
    }

    /**
     * Sometimes {@link JSONStringer}.value() can't serialize value, this method can.
     */
    public static void value(JSONStringer json, Object value) throws JSONException {
        if (value == null) {
            json.value(value);
        } else if (value instanceof ISerializableJsonObject) {
            // The braces are opened and closed here, so an implementation's write only emits
            // key/value pairs.
            json.object();
            ((ISerializableJsonObject) value).write(json);
            json.endObject();
        } else if (
                value instanceof Number
                        || value instanceof Boolean
                        || value instanceof CharSequence
                        || value instanceof Character
                ) {
            json.value(value);
        } else if (value instanceof Map) {
            // Branch order matters: a Map is handled before Iterable, and Throwable and any other
            // type come after the collection checks, ending with the toString fallback.
            serializeMap(json, (Map)value);
        } else if (value instanceof Iterable) {
            serializeIterable(json, (Iterable)value);
        } else if (value.getClass().isArray()) {
            serializeArray(json, value);
        } else if (value instanceof Throwable) {
            serializeThrowable(json, (Throwable)value);
        } else {
            serializeDefaultObject(json, value);
        }
    }

    /**
     * Factored section of ${@link #value}.
     */
    private static void serializeMap(JSONStringer json, Map<?, ?> value) throws JSONException {
        // A single key that is not a CharSequence switches the whole map to the flat form; an
        // empty map counts as string-keyed and becomes {}.
        boolean isStringsMap = true;
        for (Object k : value.keySet()) {
            if (!(k instanceof CharSequence)) {
                isStringsMap = false;
                break;
            }
        }

        if (isStringsMap) {
            json.object();
            for (Map.Entry<?, ?> kv : value.entrySet()) {
                final Object key = kv.getKey();
                json.key(key.toString());
                value(json, kv.getValue());
            }
            json.endObject();
        } else {
            serializeMapWithNonStringKeys(json, value);
        }
    }

    /**
     * Keys keep their JSON type by pairing them with values: a map {1:"a"} becomes
     * {"cls":"flatmap","v":[[1,"a"]]}.
     */
    private static void serializeMapWithNonStringKeys(JSONStringer json, Map<?, ?> value) throws JSONException {
        json.object();
        optKeyValue(json, "cls", "flatmap");
        json.key("v").array();
        for (Map.Entry<?, ?> kv : value.entrySet()) {
            json.array();
            value(json, kv.getKey());
            value(json, kv.getValue());
            json.endArray();
        }
        json.endArray();
        json.endObject();
    }

    /**
     * Factored section of ${@link #value}.
     */
    private static void serializeIterable(JSONStringer json, Iterable<?> value) throws JSONException {
        json.array();
        for (Object v : value) {
            value(json, v);
        }
        json.endArray();
    }

    /**
     * Factored section of ${@link #value}.
     */
    private static void serializeArray(JSONStringer json, Object value) throws JSONException {
        // Reflective access covers primitive arrays such as int[] as well as object arrays, boxing
        // each element.
        final int count = Array.getLength(value);
        json.array();
        for (int i = 0; i < count; i++) {
            value(json, Array.get(value, i));
        }
        json.endArray();
    }

    /**
     * Partial logic of ${@link #value}.
     */
    private static void serializeThrowable(JSONStringer json, Throwable value) throws JSONException {
        json.object();
        // new IllegalStateException("x") becomes {"cls":"IllegalStateException","m":"x"}; a null
        // message drops "m".
        optKeyValue(json, "cls", value.getClass().getSimpleName());
        optKeyValue(json, "m", value.getMessage());
        json.endObject();
    }

    /**
     * Serialises any unsupported type.
     */
    private static void serializeDefaultObject(JSONStringer json, Object value) throws JSONException {
        json.object();
        // Any other object becomes {"str": its toString()}, so type information beyond the text is
        // lost.
        optKeyValue(json, "str", value.toString());
        json.endObject();
    }

    /**
     * Normalizes to null, String, Number, Boolean, List or Map, recursing into containers; it
     * throws on anything else.
     */
    private static Object toSimpleJavaTypes(Object value) {
        final Object result;
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            result = value;
        } else if (value instanceof CharSequence || value instanceof Character) {
            result = value.toString();
        } else if (value instanceof Iterable) {
            final List<Object> list = new ArrayList<Object>();
            for (Object v : (Iterable) value) {
                list.add(toSimpleJavaTypes(v));
            }
            result = list;
        } else if (value.getClass().isArray()) {
            final List<Object> list = new ArrayList<Object>();
            final int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                final Object v = Array.get(value, i);
                list.add(toSimpleJavaTypes(v));
            }
            result = list;
        } else if (value instanceof Bundle) {
            final Map<String, Object> map = Common.createMap();
            final Bundle bundle = (Bundle) value;
            for (String key : bundle.keySet()) {
                // Values are read untyped and converted recursively, so nested Bundles and arrays
                // inside a Bundle become Maps and Lists.
                final Object v = bundle.get(key);
                map.put(key, toSimpleJavaTypes(v));
            }
            result = map;
        } else if (value instanceof JSONArray) {
            final List<Object> list = new ArrayList<Object>();
            final JSONArray jsonArray = (JSONArray) value;
            for (int i = 0; i < jsonArray.length(); i++) {
                // opt returns JSONObject.NULL for a JSON null element, which the NULL branch below
                // turns into Java null.
                list.add(toSimpleJavaTypes(jsonArray.opt(i)));
            }
            result = list;
        } else if (value instanceof JSONObject) {
            final Map<String, Object> map = Common.createMap();
            final JSONObject jsonObject = (JSONObject) value;
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(key, toSimpleJavaTypes(jsonObject.opt(key)));
            }
            result = map;
        } else if (value == JSONObject.NULL) {
            result = null;
        } else {
            // Types with no branch above, such as an arbitrary Object, stop the whole conversion
            // with an exception.
            throw new IllegalArgumentException(
                    String.format("Unsupported type %s", value.getClass()));
        }
        return result;
    }


    /**
     * Parsing before Android 3.
     */
    public static class Api1 {
        public static Map<String, Object> parseJsonObject(String jsonText) throws JSONException {
            // The JSONObject constructor throws JSONException when the text is not a JSON object;
            // numbers keep whatever types JSONObject produced.
            return toMap(new JSONObject(jsonText));
        }
    }

    /**
     * Parsing since Android 3.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class Api11 {
        public static Map<String, Object> parseJsonObject(String jsonText) throws JSONException {
            JsonReader reader = null;
            try {
                reader = new JsonReader(new StringReader(jsonText));
                // Lenient mode accepts non-standard syntax such as unquoted names or single-quoted
                // strings. Only the first object is read, so any text after its closing brace is
                // never examined.
                reader.setLenient(true);
                return parseJsonObject(reader);
            } catch (IOException e) {
                // IOException is rethrown unchecked, while JSONException from parsing passes
                // through unchanged.
                throw Common.propagate(e);
            } finally {
                // Closed in finally so the reader is released on both success and failure.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        throw Common.propagate(e);
                    }
                }
            }
        }

        public static Object parseJsonValue(JsonReader json) throws JSONException, IOException {
            final Object result;
            final JsonToken token = json.peek();

            if (token == JsonToken.BEGIN_OBJECT) {
                result = parseJsonObject(json);
            } else if (token == JsonToken.BEGIN_ARRAY) {
                result = parseJsonArray(json);
            } else if (token == JsonToken.BOOLEAN) {
                result = json.nextBoolean();
            } else if (token == JsonToken.NULL) {
                json.nextNull();
                result = null;
            } else if (token == JsonToken.NUMBER) {
                // Numbers are read as text to pick the type: "42" gives Long 42, while "4.2" or
                // "1e3" gives Double. An integer too large for a long makes Long.parseLong throw
                // NumberFormatException.
                final String text = json.nextString();
                if (!text.contains(".") && !text.contains("e") && !text.contains("E")) {
                    result = Long.parseLong(text);
                } else {
                    result = Double.parseDouble(text);
                }
            } else if (token == JsonToken.STRING) {
                result = json.nextString();
            } else {
                // NAME, END_OBJECT, END_ARRAY and END_DOCUMENT are not values here and are
                // rejected.
                throw new JSONException("Unexpected token " + token);
            }

            return result;
        }

        public static Map<String, Object> parseJsonObject(JsonReader json) throws JSONException, IOException {
            final Map<String,Object> result = Common.createMap();
            final JsonToken first = json.peek();
            // Peeking first turns a non-object top level into a JSONException instead of the state
            // error that beginObject would raise.
            if (first != JsonToken.BEGIN_OBJECT) {
                throw new JSONException("Expected { but found " + first);
            }
            json.beginObject();
            while(true) {
                final JsonToken token = json.peek();
                if (token == JsonToken.END_OBJECT) {
                    json.endObject();
                    return result;
                }
                if (token == JsonToken.NAME) {
                    final String key = json.nextName();
                    final Object value = parseJsonValue(json);

                    // For a duplicate key, the later value replaces the earlier one.
                    result.put(key, value);
                } else {
                    throw new JSONException("Expected } or name but found " + token);
                }
            }
        }

        public static List<Object> parseJsonArray(JsonReader json) throws JSONException, IOException {
            final List<Object> result = new ArrayList<Object>();
            // No token check is made because parseJsonValue calls this only after peeking
            // BEGIN_ARRAY; a direct caller on another token gets beginArray's exception.
            json.beginArray();
            while (true) {
                final JsonToken token = json.peek();
                if (token == JsonToken.END_ARRAY) {
                    json.endArray();
                    return result;
                }
                // Each element goes through parseJsonValue, so nested arrays and objects recurse
                // to any depth.
                final Object value = parseJsonValue(json);
                result.add(value);
            }
        }
    }
}
