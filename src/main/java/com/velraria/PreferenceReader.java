/*
 * Reads SharedPreferences values while tolerating a different stored type. When the expected
 * getter throws ClassCastException, alternative getters are tried in turn and the result is
 * converted. A null prefs or key returns the default untouched.
 */
package com.velraria;

import android.content.SharedPreferences;

public class PreferenceReader {

    public static long getLongCompat(SharedPreferences prefs,
                                     String key,
                                     long defaultValue) {
        if (prefs != null && key != null) {
            try {
                // A missing key returns the default without throwing, so the fallbacks below run
                // only when the key holds a non-long value.
                defaultValue = prefs.getLong(key, defaultValue);
            } catch (ClassCastException e) {
                if (prefs.contains(key)) {
                    // Narrowing the default is harmless because contains has confirmed the key
                    // exists, so the int default is never returned. Example: a stored int 5
                    // reaches here and comes back as 5L.
                    int defaultInt = (int) defaultValue;
                    try {
                        defaultValue = prefs.getInt(key, defaultInt);
                    } catch (ClassCastException e1) {
                        try {
                            // A stored string such as "42" is parsed to 42. Any other type, for
                            // example a float, ends in the "Unsupported type" exception.
                            defaultValue = Long.parseLong(prefs.getString(key, String.valueOf(defaultValue)));
                        } catch (ClassCastException e2) {
                            throw new ClassCastException(String.format("Unsupported type for key=%s", key));
                        }
                    }
                }
            }
        }
        return defaultValue;
    }


    public static String getStringCompat(SharedPreferences prefs,
                                         String key,
                                         String defaultValue) {
        if (prefs != null && key != null) {
            try {
                defaultValue = prefs.getString(key, defaultValue);
            } catch (ClassCastException e) {
                // The conversion chain runs int, long, float, then boolean. A stored boolean true
                // becomes "true" and a stored int 7 becomes "7", while a string set reaches the
                // final exception.
                if (prefs.contains(key)) {
                    try {
                        defaultValue = String.valueOf(prefs.getInt(key, 0));
                    } catch (ClassCastException e1) {
                        try {
                            defaultValue = String.valueOf(prefs.getLong(key, 0));
                        } catch (ClassCastException e2) {
                            try {
                                defaultValue = String.valueOf(prefs.getFloat(key, 0));
                            } catch (ClassCastException e3) {
                                try {
                                    defaultValue = String.valueOf(prefs.getBoolean(key, false));
                                } catch (ClassCastException e4) {
                                    throw new ClassCastException(String.format("Unsupported type for key=%s", key));
                                }
                            }
                        }
                    }
                }
            }
        }
        return defaultValue;
    }
}
