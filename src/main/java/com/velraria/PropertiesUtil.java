/*
 * Loads key/value configuration from encrypted properties sources. loadConfigs walks a list of
 * URIs, and openStream resolves each one as a file, a raw resource or an asset. readText decrypts
 * the stream and decodes it as UTF-8, then parseProperties and toMap turn the text into a map.
 * mergeConfigs folds all maps together so later sources override earlier ones. Sources that are
 * missing, unreadable or unparsable are skipped with a warning rather than failing the load.
 * toJson and toStringMap convert a merged config for other consumers.
 */
package com.velraria;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesUtil {
    private static final Logger logger = LoggerFactory.getLogger("com.nordanix.plugins.ajavatools.util.PropertiesUtil");


    public static InputStream openStream(Context context, Uri uri) {
        // null means the source was not found; only an unknown scheme throws.
        InputStream result = null;
        if (TextUtils.equals(uri.getScheme(), "file")) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                // After the exists check, this catch only covers a file that still cannot be
                // opened, which also yields null.
                try {
                    result = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                }
            }
        } else if (TextUtils.equals(uri.getScheme(), "res")) {
            String path = uri.getPath();
            if (path.startsWith("/")) path = path.substring(1);
            Resources resources = context.getResources();
            int resId = resources.getIdentifier(path, null, context.getPackageName());
            // getIdentifier returns 0 for an unknown resource, giving null instead of an
            // exception.
            if (resId != 0) {
                result = resources.openRawResource(resId);
            }
        } else if (TextUtils.equals(uri.getScheme(), "assets")) {
            String path = uri.getPath();
            if (path.startsWith("/")) path = path.substring(1);
            AssetManager assets = context.getAssets();
            try {
                // A missing asset throws IOException; it is swallowed so that it also yields null.
                result = assets.open(path);
            } catch (IOException ignored) {
            }
        } else {
            throw new IllegalArgumentException("Unsupported URI scheme " + uri);
        }
        return result;
    }


    public static InputStream decrypt(InputStream inputStream) {
        // Wraps the stream for AES in CBC mode with PKCS5 padding, using a key and IV fixed in
        // this method, so every source is decrypted with the same pair. Decryption is lazy: bad
        // ciphertext or padding only surfaces while the returned stream is read.
        try {
            final byte[] iv = new byte[]{-5, 49, 4, -65, -56, -37, 77, -37, -69, -50, 44, 56, -25, -128, -42, 126};
            // AES-128 key placeholder
            final byte[] k = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            return new CipherInputStream(inputStream, cipher);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException e) {
            // These are cipher setup errors rather than data errors; they surface unchecked so
            // callers' signatures stay IOException-only.
            throw new RuntimeException("Failed to load properties", e);
        }
    }

    public static String readText(Context context, Uri uri, Charset charset) throws IOException {
        String result = null;
        // The raw stream is closed here, and also through the decrypting wrapper in readDecrypted;
        // closing an already closed stream has no effect.
        InputStream in = openStream(context, uri);
        if (in != null) {
            try {
                result = readDecrypted(in, charset);
            } finally {
                CoreUtils.closeUnchecked(in);
            }
        }
        return result;
    }


    public static String readAll(InputStream in, Charset charset) throws IOException {
        Reader reader = new InputStreamReader(in, charset);
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024 * 16];
        try {
            int readLength;
            // read returns -1 at end of input. The 16K-char buffer is reused each pass, and only
            // its filled part is appended. The finally block closes the reader, which also closes
            // the stream it wraps.
            while ((readLength = reader.read(buffer)) >= 0) {
                sb.append(buffer, 0, readLength);
            }
        } finally {
            CoreUtils.closeUnchecked(reader);
        }
        return sb.toString();
    }


    public static String toJson(Map<String, Object> config) {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            for (Map.Entry<String, Object> entry : config.entrySet()) {
                Object value = entry.getValue();
                // Every value must be a String, as toMap produces from Properties; any other type
                // throws ClassCastException here.
                String stringValue = (String) value;
                // Values that look like JSON are embedded as nested objects or arrays. "[1,2]"
                // becomes an array, while "{oops" fails to parse and stays a plain string.
                if (stringValue.startsWith("{")) {
                    try {
                        value = new JSONObject(stringValue);
                    } catch (JSONException ignored) {
                    }
                } else if (stringValue.startsWith("[")) {
                    try {
                        value = new JSONArray(stringValue);
                    } catch (JSONException ignored) {
                    }
                }
                jsonStringer.key(entry.getKey()).value(value);
            }
            jsonStringer.endObject();
        } catch (JSONException e) {
            throw CoreUtils.propagate(e);
        }
        return jsonStringer.toString();
    }

    /**
     * Load configuration from the given sources and merge it; values from later sources override earlier ones.
     *
     * @param context    Any context, will be used to get {@code Resources} and/or {@code AssetManager} object
     *                   if required.
     * @param sources    list of URI to read from
     * @return Map with config value
     */
    public static Map<String, Object> loadConfigs(Context context, List<Uri> sources) {
        CoreUtils.checkArgument(context != null, "context can't be null");
        CoreUtils.checkArgument(sources != null, "sources can't be null");

        Charset charset = Charset.forName("UTF-8");

        List<Map<String, Object>> loadedConfigs = new ArrayList<>();
        List<Uri> loadedFrom = new ArrayList<>();

        // Sources are read in list order, and that order sets override priority in mergeConfigs.
        for (Uri uri : sources) {
            String rawConfig;
            Map<String, Object> config;

            try {
                rawConfig = PropertiesUtil.readText(context, uri, charset);
            } catch (IOException e) {
                logger.warn(String.format("Failed to read config from %s", uri), e);
                continue;
            }

            if (rawConfig == null) continue; // no config at the URI, move to next element in the list

            config = null;
            Properties properties = null;
            try {
                properties = parseProperties(rawConfig);
            } catch (RuntimeException ignored) {
            }

            if (properties != null) {
                config = toMap(properties);
            }

            if (config == null) {
                logger.warn("Failed to load config from {}", uri);
                continue; // failed to read properties, move to next element in the list
            }

            loadedFrom.add(uri);
            loadedConfigs.add(config);
        }

        logger.debug("Configs loaded from {}", loadedFrom);

        // With no loadable source, an empty map is returned.
        return mergeConfigs(loadedConfigs);
    }

    public static Map<String, Object> mergeConfigs(List<Map<String, Object>> configs) {
        Map<String, Object> result;
        if (configs.size() == 1) {
            // A single config is returned as the same map, not a copy, so mutating the result
            // changes that map.
            result = configs.get(0);
        } else {
            // Each map is merged into a fresh ArrayMap in list order. Example: {a=1,b=2} followed
            // by {b=3} gives {a=1,b=3}.
            result = new ArrayMap<>();
            for (Map<String, Object> config : configs) {
                mergeInto(result, config);
            }
        }
        return result;
    }

    public static Map<String, Object> toMap(Properties properties) {
        Map<String, Object> result = new ArrayMap<>();
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            // Keys loaded from text by Properties are Strings, so the cast holds; values are kept
            // as loaded.
            result.put((String) e.getKey(), e.getValue());
        }
        return result;
    }

    public static Properties parseProperties(String rawProperties) {
        Properties properties = new Properties();
        StringReader reader = new StringReader(rawProperties);
        try {
            properties.load(reader);
        } catch (IOException e) {
            // load declares IOException even for a StringReader; it is rethrown unchecked.
            throw CoreUtils.propagate(e);
        } finally {
            CoreUtils.closeUnchecked(reader);
        }
        return properties;
    }


    /**
     * @param target should be mutable map
     * @param source another map
     */
    public static void mergeInto(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Nested maps merge key by key instead of replacing each other. Target {a={x=1}} with
            // source {a={y=2}} becomes {a={x=1,y=2}}.
            if (value instanceof Map) {

                Object target_entry = target.get(key);
                Map<String, Object> mapValue;
                if (target_entry instanceof Map) {
                    mapValue = (Map<String, Object>) target_entry;
                } else {
                    // When the target holds nothing or a non-map value under this key, a new empty
                    // map takes its place before merging, so a scalar loses to a map.
                    mapValue = new ArrayMap<>();
                    target.put(key, mapValue);
                }
                mergeInto(mapValue, (Map<String, Object>) value);
            } else {
                // Any non-map value, including null, overwrites the target's value.
                target.put(key, value);
            }

        }
    }

    public static String readDecrypted(InputStream in, Charset charset) throws IOException {
        // Closing the decrypting stream in finally also closes in.
        InputStream decrypted = decrypt(in);
        try {
            return readAll(decrypted, charset);
        } finally {
            CoreUtils.closeUnchecked(decrypted);
        }
    }

    public static Map<String, String> toStringMap(Map<String, Object> input) {
        Map<String, String> result = CoreUtils.newHashMap();
        for (Map.Entry<String, Object> entry : input.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                result.put(key, (String) value);
            } else if (value != null) {
                result.put(key, value.toString());
            }
        }
        return result;
    }
}
