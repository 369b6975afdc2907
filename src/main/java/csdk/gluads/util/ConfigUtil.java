/*
 * Reads typed values from nested maps by dotted paths. Every getter goes through getObject, which
 * walks one map level per path segment, then converts the raw value or throws
 * IllegalArgumentException for a type it can't convert. A missing value or a null root gives the
 * default, and the shorter overloads pass false, 0 or null as that default.
 */
package csdk.gluads.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Holds static methods only and keeps no state between calls.
 */
public class ConfigUtil {

  public static boolean getBoolean(@Nullable Object map, @NonNull String path) {
    return getBoolean(map, path, false);
  }

  public static boolean getBoolean(@Nullable Object map, @NonNull String path, boolean defValue) {
    // Passing null here makes a missing key come back as null, so the method can tell it apart and
    // keep defValue.
    Object val = getObject(map, path, null);
    if (val != null) {
      if (val instanceof Boolean) {
        defValue = (Boolean) val;
      } else if (val instanceof String) {
        String valueString = (String) val;
        // Only the exact lowercase strings match; "TRUE" or "yes" throws.
        if (TextUtils.equals(valueString, "true")) {
          defValue = true;
        } else if (TextUtils.equals(valueString, "false")) {
          defValue = false;
        } else {
          throw new IllegalArgumentException("Can't convert string to boolean value: "
                                             + valueString + ".");
        }
      } else {
        // A Number such as 1 throws here rather than becoming true.
        throw new IllegalArgumentException("Unsupported type for boolean value: "
                                           + val.getClass());
      }
    }

    return defValue;
  }

  public static long getLong(@Nullable Object map, @NonNull String path) {
    return getLong(map, path, 0);
  }

  public static long getLong(@Nullable Object map, @NonNull String path, long defValue) {
    Object val = getObject(map, path, null);
    if (val != null) {
      if (val instanceof Number) {
        // longValue truncates, so a Double of 2.9 gives 2.
        defValue = ((Number) val).longValue();
      } else if (val instanceof String) {
        // A string must parse as a decimal long; "abc" throws NumberFormatException.
        defValue = Long.parseLong((String) val);
      } else {
        throw new IllegalArgumentException("Unsupported type for long value: "
                                           + val.getClass());
      }
    }

    return defValue;
  }

  @Nullable
  public static String getString(@Nullable Object map, @NonNull String path) {
    return getString(map, path, null);
  }

  @Nullable
  public static String getString(@Nullable Object map, @NonNull String path,
                                 @Nullable String defValue) {
    String result = defValue;
    Object val = getObject(map, path, null);
    if (val != null) {
      if (val instanceof String) {
        result = (String) val;
      } else if (val instanceof Number || val instanceof Boolean) {
        // Numbers and booleans become their text, so Integer 3 gives "3" and true gives "true".
        result = val.toString();
      } else {
        throw new IllegalArgumentException("Unsupported type for string value: "
                                           + val.getClass());
      }
    }

    return result;
  }

  @Nullable
  public static Map<String, Object> getMap(@Nullable Object map, @NonNull String path) {
    return getMap(map, path, null);
  }

  @Nullable
  public static Map<String, Object> getMap(@Nullable Object map, @NonNull String path,
                                           @Nullable Map<String, Object> defValue) {
    // The stored map itself is returned, not a copy, so changes to it reach the config.
    Map<String, Object> result = defValue;
    Object val = getObject(map, path, null);
    if (val != null) {
      if (val instanceof Map) {
        // Unchecked cast; key and value types are not verified.
        result = (Map<String, Object>) val;
      } else {
        throw new IllegalArgumentException("Unsupported type for map value: " + val.getClass());
      }
    }

    return result;
  }

  @Nullable
  public static List<Object> getList(@Nullable Object map, @NonNull String path,
                                     @Nullable List<Object> defValue) {
    List<Object> result = defValue;
    Object val = getObject(map, path, null);
    if (val != null) {
      if (val instanceof List) {
        // The same unchecked cast as getMap applies: element types aren't checked, and the stored
        // list itself is returned.
        result = (List<Object>) val;
      } else {
        throw new IllegalArgumentException("Unsupported type for list value: " + val.getClass());
      }
    }

    return result;
  }

  @Nullable
  public static Object getObject(@Nullable Object map, @NonNull String path) {
    return getObject(map, path, null);
  }

  @Nullable
  public static Object getObject(@Nullable Object map, @NonNull String path,
                                 @Nullable Object defValue) {
    // A null root always yields defValue.
    if (map != null) {
      Object current = map;
      // For example, with {"a": {"b": 5}}, path "a.b" reads "a" to get the inner map, then "b" to
      // get 5. Path "a.c" returns null, and "x.b" returns defValue.
      for (String p : splitPath(path)) {
        // A missing intermediate key stops the walk and returns defValue.
        if (current == null) {
          return defValue;
        }
        // Each intermediate value must be a Map; any other type throws ClassCastException.
        current = ((Map<String, Object>) current).get(p);
      }
      // A path that resolves to null returns null, not defValue.
      defValue = current;
    }

    return defValue;
  }

  @NonNull
  private static String[] splitPath(@NonNull String path) {
    // Split on literal dots; "a.b" looks up key "a", then "b" inside it.
    return path.split("\\.");
  }

}
