/*
 * Locates default.json in the app assets, either at the top level or under res/. Failing that, it
 * looks inside the main expansion file for the current version code. The file is read as UTF-8 and
 * mapped into a PricingConfigV3. loadConfig stores the locale in a static field that parseConfig
 * later reads to choose a per-locale package from V3 files, so loadConfig must set it first. I/O,
 * package-lookup and JSON failures surface as RuntimeExceptions.
 */
package com.dormevo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;

import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.service.config.PricingConfigV3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the loading of default.json from assets or obb expansion file and converts it into a pricing configuration
 */
final class DefaultConfigLoader
{
    /**
     * Overwritten by every loadConfig call and shared by all callers, since it is static.
     */
    private static Locale currentLocale;
    private static final JsonMapper gson = GsonMapper.getInstance();

    private static <T> T loadFromAssets(AssetManager assets)
    {
        T config;
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Loading default.json");
        try {
            String configFile = "default.json";
            // The top-level file wins, and res/ is used only when the top level lacks it and res
            // has it. If neither has it, opening "default.json" throws an IOException.
            if (!Arrays.asList(assets.list("")).contains("default.json") && Arrays.asList(assets.list("res")).contains("default.json")) {
                configFile = "res/" + "default.json";
            }
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Loading from assets/" + configFile);
            // readStream closes the asset stream after reading it.
            config = parseConfig(readStream(assets.open(configFile)));
        } catch (IOException e) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "IOException loading default.json");
            // Wrapped as unchecked, so callers get an exception rather than a null config.
            throw new RuntimeException(e);
        }
        return config;
    }

    static <T> T loadConfig(Context context, Locale locale)
    {
        InputStream configStream = null;
        // An explicit locale takes priority; otherwise the device configuration's locale is used.
        currentLocale = (locale != null) ? locale : context.getResources().getConfiguration().locale;
        T config;

        try {
            // Same presence test as loadFromAssets, so the assets path is taken whenever either
            // location holds the file.
            if (Arrays.asList(context.getResources().getAssets().list("")).contains("default.json")
                || Arrays.asList(context.getResources().getAssets().list("res")).contains("default.json")) {
                config = loadFromAssets(context.getResources().getAssets());
            } else {      // load from expansion
                // The version code names the expansion file: version 7 of package p gives
                // Android/obb/p/main.7.p.obb.
                int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

                String mainPath = null;
                // Build the full path to the app's expansion files
                String packageName = context.getPackageName();

                // Check that expansion file path exists
                Vector<String> paths = new Vector<String>();
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File root = Environment.getExternalStorageDirectory();
                    File expPath = new File(root.toString() + "/Android/obb/" + packageName);
                    // Requires both the obb folder and a positive version code before building the
                    // file path.
                    if ((expPath.exists() && version > 0)) {
                        mainPath = expPath + File.separator + "main." + version + "." + packageName + ".obb";
                        File main = new File(mainPath);
                        if (main.isFile()) {
                            paths.add(mainPath);
                        }
                    }
                }

                String[] pathVec = new String[paths.size()];
                paths.toArray(pathVec);
                // The array is empty when storage is not mounted or the main file is absent.
                ExpansionIndex expansionIndex = ExpansionFiles.load(pathVec);
                String configPath = "assets/default.json";
                ExpansionIndex.ExpansionEntry configEntry = expansionIndex.entries.get(configPath);
                if (configEntry != null) {
                    // STORED entries are opened directly through their file descriptor; compressed
                    // entries need a ZipFile to inflate them.
                    if (configEntry.compressionMethod == ZipEntry.STORED) {
                        AssetFileDescriptor assetFileDescriptor = configEntry.getAssetFileDescriptor();
                        configStream = assetFileDescriptor.createInputStream();
                    } else {
                        // ZipFiles are cached in openZips by path, and a newly opened one is
                        // stored so later lookups reuse it.
                        ZipFile zipFile = expansionIndex.openZips.get(configEntry.path);
                        if (zipFile == null) {
                            zipFile = new ZipFile(configEntry.path, ZipFile.OPEN_READ);
                            expansionIndex.openZips.put(configEntry.path, zipFile);
                        }
                        ZipEntry configZipEntry = zipFile.getEntry(configPath);
                        if (configZipEntry != null) {
                            configStream = zipFile.getInputStream(configZipEntry);
                        }
                    }
                }
                config = parseConfig(readStream(configStream));
            }
        } catch (PackageManager.NameNotFoundException e) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "NameNotFoundException loading default.json from expansion pack" + e.getMessage());
            throw new RuntimeException(e);
        } catch (IOException e) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "IOException loading default.json from expansion pack" + e.getMessage());
            throw new RuntimeException(e);
        }
        return config;
    }

    private static String readStream(InputStream configStream)
            throws IOException
    {
        int readLength;
        // Reads in 1024-byte chunks until read returns -1, so input of any length is collected.
        byte buf[] = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((readLength = configStream.read(buf)) != -1) {
            output.write(buf, 0, readLength);
        }
        // Closes the stream it was given, so callers must not reuse it.
        configStream.close();
        String output_buf = output.toString("UTF-8");
        output.close();
        return output_buf;
    }

    private static <T> T parseConfig(String configStr)
    {
        T config;
        try {
            JSONObject defaultConfig = new JSONObject(configStr);
            JSONObject v3Config;

            // V2 is checked first, so a file containing both V2 and V3 is treated as V2.
            if (defaultConfig.has("V2")) {
                v3Config = defaultConfig.getJSONObject("V2");
                if (!v3Config.has("paymentWallPackage")) {
                    throw new RuntimeException("Invalid default.json");
                }
            } else if (defaultConfig.has("V3")) {
                // V3 holds a map of packages keyed by locale text plus a defaultLocale fallback
                // key.
                v3Config = defaultConfig.getJSONObject("V3");
                if (!v3Config.has("paymentWallPackages")) {
                    throw new RuntimeException("Invalid default.json");
                }
                if (!v3Config.has("defaultLocale")) {
                    throw new RuntimeException("Invalid default.json");
                }
                String defaultLocale = v3Config.getString("defaultLocale");
                JSONObject packages = v3Config.getJSONObject("paymentWallPackages");
                // Locale.toString gives forms such as "en_US". With that locale, packages holding
                // only "en", and defaultLocale "en", the exact match fails and the "en" entry is
                // used. The chosen entry is copied under paymentWallPackage so both versions end
                // up with the same key.
                if (packages.has(currentLocale.toString())) {
                    v3Config.put("paymentWallPackage", packages.getJSONObject(currentLocale.toString()));
                } else if (packages.has(defaultLocale)) {
                    v3Config.put("paymentWallPackage", packages.getJSONObject(defaultLocale));
                } else {
                    throw new RuntimeException("Invalid locale default.json");
                }
            } else {
                throw new RuntimeException("Invalid default.json version");
            }
            // Only the inner version object is reserialized, so the outer V2 or V3 wrapper is
            // dropped before Gson maps it.
            configStr = v3Config.toString();

            config = gson.fromJson(configStr, PricingConfigV3.class);
        } catch (JSONException e) {
            // The JSONException detail is replaced by a fixed message.
            throw new RuntimeException("Invalid default.json");
        }

        return config;
    }
}
