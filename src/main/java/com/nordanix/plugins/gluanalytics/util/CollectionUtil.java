/*
 * Moves data between JSON text, Android Bundles, JSON objects and plain Java maps and lists, and
 * writes maps back out as JSON. parseJsonObject chooses a streaming reader on Honeycomb and later,
 * and JSONObject on older platforms. Conversions from Bundle or JSONObject go through
 * toSimpleJavaTypes, which recursively reduces values to String, Number, Boolean, null, Map or
 * List. On output, writeSanitizedMap and writeSanitizedList walk the same structures, leave out
 * empty map entries and write booleans as 0 or 1.
 */
package com.nordanix.plugins.gluanalytics.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CollectionUtil {
  /**
   * Uses the streaming {@code JsonReader} where available, {@code JSONObject} otherwise.
   */
  public static Map<String, Object> parseJsonObject(String in) throws JSONException {
    // The two paths give different number types. The streaming parser yields only Long or Double,
    // while the JSONObject path keeps whichever Number objects JSONObject produced.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      return Api11.parseJsonObject(in);
    } else {
      return Api1.parseJsonObject(in);
    }
  }

  public static void putIfNotEmpty(JSONStringer jsonWriter, String name, String value)
      throws JSONException {
    if (!TextUtils.isEmpty(value)) {
      jsonWriter.key(name).value(value);
    }
  }

  public static void putIfNotNull(JSONStringer jsonWriter, String name, Object value)
      throws JSONException {
    if (value != null) {
      jsonWriter.key(name).value(value);
    }
  }

  public static void putIf(Map<String, Object> out, boolean predicate, String key, Object value) {
    if (predicate) {
      out.put(key, value);
    }
  }

  public static void putIfNotEmpty(Map<String, ? super String> out, String key, String value) {
    if (!TextUtils.isEmpty(value)) {
      out.put(key, value);
    }
  }

  public static void putIfNotNull(Map<String, Object> out, String key, Object value) {
    if (value != null) {
      out.put(key, value);
    }
  }

  /**
   * A null source is ignored instead of failing.
   */
  public static void putAll(Map<String, Object> dst, Map<String, ?> src) {
    if (src != null) {
      dst.putAll(src);
    }
  }

  /**
   * List items are never filtered, unlike map entries. Each item, including an empty string or an
   * empty nested map or list, is handed to the writer, so positions stay intact.
   */
  public static void writeSanitizedList(JSONStringer writer, List<?> values)
      throws JSONException {
    writer.array();
    for (Object value : values) {
      if (value instanceof Map) {
        writeSanitizedMap(writer, (Map) value);
      } else if (value instanceof List) {
        writeSanitizedList(writer, (List) value);
      } else {
        writeSanitizedValue(writer, value);
      }
    }
    writer.endArray();
  }

  /**
   * Entries whose value is null, an empty string, an empty list or a map that isEmpty judges empty
   * are left out, key included. For example, {"a":"","b":{"c":null},"d":true} is written as
   * {"d":1}.
   */
  public static void writeSanitizedMap(JSONStringer writer, Map<String, ?> values)
      throws JSONException {
    writer.object();
    for (Map.Entry<String, ?> entry : values.entrySet()) {
      //noinspection ConstantConditions
      Object value = entry.getValue();
      if (value != null) {
        if (value instanceof String) {
          String stringValue = (String) value;
          if (stringValue.length() > 0) {
            writer.key(entry.getKey()).value(stringValue);
          }
        } else if (value instanceof Map) {
          //noinspection unchecked
          Map<String, ?> mapValue = (Map<String, ?>) value;
          if (!isEmpty(mapValue)) {
            writer.key(entry.getKey());
            writeSanitizedMap(writer, mapValue);
          }
        } else if (value instanceof List) {
          List<?> listValue = (List<?>) value;
          if (!isEmpty(listValue)) {
            writer.key(entry.getKey());
            writeSanitizedList(writer, listValue);
          }
        } else {
          writer.key(entry.getKey());
          writeSanitizedValue(writer, value);
        }
      }
    }
    writer.endObject();
  }

  public static boolean isEmpty(List<?> values) {
    return values.isEmpty();
  }

  /**
   * A map counts as empty when each value is null, an empty string, or a nested map that is empty
   * by this same rule. Lists count only by size, so a list holding one empty string makes the map
   * non-empty. Any other value, such as a number or false, also makes it non-empty.
   */
  public static boolean isEmpty(Map<?, ?> values) {
    if (values.isEmpty()) {
      return true;
    }

    for (Object value : values.values()) {
      //noinspection ConstantConditions
      if (value != null) {
        if (value instanceof Map) {
          if (!isEmpty((Map) value)) {
            return false;
          }
        } else if (value instanceof List) {
          if (!isEmpty((List) value)) {
            return false;
          }
        } else if (value instanceof String) {
          if (((String) value).length() > 0) {
            return false;
          }
        } else {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * The cast holds because toSimpleJavaTypes returns a Map for a Bundle or JSONObject, and null
   * for null input.
   */
  public static Map<String, Object> toMap(Bundle in) {
    return (Map<String, Object>) toSimpleJavaTypes(in);
  }

  public static Map<String, Object> toMap(JSONObject in) {
    return (Map<String, Object>) toSimpleJavaTypes(in);
  }

  public static <K, V> Map<K, V> createMap() {
    return new HashMap<K, V>();
  }

  @SuppressWarnings("SuspiciousMethodCalls")
  public static <K, V> Map<K, V> createMap(Object... kvs) {
    Map<Object, Object> ret = createMap();
    for (int i = 0, len = kvs.length; i < len; i += 2) {
      ret.put(kvs[i], kvs[i + 1]);
    }
    return (Map<K, V>) ret;
  }

  /**
   * Copies the entries into a new HashMap, so later puts on either map don't reach the other,
   * though nested values are shared. Null input gives an empty map.
   */
  public static <K, V> Map<K, V> shallowClone(Map<K, V> in) {
    Map<K, V> out = createMap();
    if (in != null) {
      out.putAll(in);
    }
    return out;
  }

  /**
   * Arrays, primitive ones included, are read through reflection, so int[]{1,2} becomes a List of
   * Integer 1 and 2. A Character becomes a one-character String, and any type not listed throws
   * IllegalArgumentException naming its class.
   */
  private static Object toSimpleJavaTypes(Object in) {
    if (in == null
        || (in instanceof String)
        || (in instanceof Number)
        || (in instanceof Boolean)) {
      return in;
    } else if (in instanceof CharSequence || in instanceof Character) {
      return in.toString();
    } else if (in instanceof Iterable) {
      List<Object> out = new ArrayList<Object>();
      for (Object e : (Iterable<?>) in) {
        out.add(toSimpleJavaTypes(e));
      }
      return out;
    } else if (in.getClass().isArray()) {
      List<Object> out = new ArrayList<Object>();
      for (int i = 0, num = Array.getLength(in); i < num; i++) {
        out.add(toSimpleJavaTypes(Array.get(in, i)));
      }
      return out;
    } else if (in instanceof Bundle) {
      Map<String, Object> out = createMap();
      Bundle bundle = (Bundle) in;
      for (String key : bundle.keySet()) {
        out.put(key, toSimpleJavaTypes(bundle.get(key)));
      }
      return out;
    } else if (in instanceof JSONArray) {
      List<Object> out = new ArrayList<Object>();
      JSONArray array = (JSONArray) in;
      for (int i = 0; i < array.length(); i++) {
        out.add(toSimpleJavaTypes(array.opt(i)));
      }
      return out;
    } else if (in instanceof JSONObject) {
      Map<String, Object> out = createMap();
      JSONObject object = (JSONObject) in;
      for (Iterator<String> i = object.keys(); i.hasNext(); ) {
        String key = i.next();
        out.put(key, toSimpleJavaTypes(object.opt(key)));
      }
      return out;
    } else if (in == JSONObject.NULL) {
      return null;
    } else {
      throw new IllegalArgumentException(String.format(
          "Unsupported type %s",
          in.getClass()));
    }
  }

  private static void writeSanitizedValue(JSONStringer writer, Object value)
      throws JSONException {
    if (value instanceof Boolean) {
      // Booleans are written as numbers, so true becomes 1 and false becomes 0.
      value = !((Boolean) value) ? 0L : 1L;
    }
    writer.value(value);
  }

  public static class Api1 {
    public static Map<String, Object> parseJsonObject(String in) throws JSONException {
      return toMap(new JSONObject(in));
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class Api11 {
    public static Map<String, Object> parseJsonObject(String in) throws JSONException {
      try {
        JsonReader reader = new JsonReader(new StringReader(in));
        // Lenient mode accepts looser syntax. Reading stops at the closing brace of the first
        // object, so any text after it is never examined.
        reader.setLenient(true);
        return parseJsonObject(reader);
      } catch (IOException e) {
        throw Common.propagate(e);
      }
    }

    /**
     * Parse a value from a JsonReader, and return the new Object.
     */
    public static Object parseJsonValue(JsonReader reader) throws JSONException, IOException {
      Object ret;
      JsonToken nextToken = reader.peek();

      if (nextToken == JsonToken.BEGIN_OBJECT) {
        ret = parseJsonObject(reader);
      } else if (nextToken == JsonToken.BEGIN_ARRAY) {
        ret = parseJsonArray(reader);
      } else if (nextToken == JsonToken.BOOLEAN) {
        ret = reader.nextBoolean();
      } else if (nextToken == JsonToken.NULL) {
        reader.nextNull();
        ret = null;
      } else if (nextToken == JsonToken.NUMBER) {
        String val = reader.nextString();
        // A number token is read as text to pick its type: "42" becomes Long 42, while "4.2" or
        // "4e2" becomes a Double. A whole number outside the long range makes Long.parseLong throw
        // NumberFormatException.
        if (val.contains(".") || val.contains("e") || val.contains("E")) {
          ret = Double.parseDouble(val);
        } else {
          ret = Long.parseLong(val);
        }
      } else if (nextToken == JsonToken.STRING) {
        ret = reader.nextString();
      } else {
        throw new JSONException("Unexpected token " + nextToken);
      }

      return ret;
    }

    /**
     * Parse an object from a JsonReader, and return the new map
     */
    public static Map<String, Object> parseJsonObject(JsonReader reader)
        throws JSONException, IOException {
      Map<String, Object> ret = CollectionUtil.createMap();
      reader.beginObject();

      while (true) {
        JsonToken token = reader.peek();
        if (token == JsonToken.END_OBJECT) {
          reader.endObject();
          break;
        } else if (token != JsonToken.NAME) {
          throw new JSONException("Expected } or name but found " + token);
        }

        String key = reader.nextName();
        Object val = parseJsonValue(reader);
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        ret.put(key, val);
      }

      return ret;
    }

    /**
     * Parse an array from a JsonReader, and return the new array
     */
    public static List<Object> parseJsonArray(JsonReader reader)
        throws JSONException, IOException {
      List<Object> ret = new ArrayList<Object>();
      reader.beginArray();

      while (true) {
        JsonToken nextToken = reader.peek();
        if (nextToken == JsonToken.END_ARRAY) {
          reader.endArray();
          break;
        }

        // Each element may itself be an object or array, because parseJsonValue recurses back into
        // these methods.
        ret.add(parseJsonValue(reader));
      }

      return ret;
    }
  }
}
