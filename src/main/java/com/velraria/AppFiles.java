/*
 * Locates the app's files on disk and builds its layered configuration. Path helpers return the
 * APK file, the internal and external files directories, and an OBB expansion file whose directory
 * depends on the platform level. loadExpansionConfig reads the version code and turns it into an
 * ordered list of three config sources through getExpansionUris. It hands that list to
 * PropertiesUtil.loadConfigs, where later sources override earlier ones. getObbMainFilename then
 * reads the OBB switch and file name out of such a merged config. All methods are static and hold
 * no state.
 */
package com.velraria;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppFiles {


    public static File getApkFile(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Returns null rather than a File when the ApplicationInfo carries no sourceDir.
        return (appInfo.sourceDir != null) ? new File(appInfo.sourceDir) : null;
    }

    public static File getObbFile(Context context, String name){
        // A null name yields null. Any other name is joined onto the OBB directory without
        // checking the disk, even when no such file exists.
        if (name != null) {
            return resolveObbFile(context, name);
        }

        return null;
    }

    public static String getObbMainFilename(Map<String, Object> config) {
        // Values are flattened to strings first, so a non-string OBB_ENABLED is compared by its
        // toString form. A match must be exactly "true", case included; otherwise null comes back
        // even when a file name is set.
        Map<String, String> stringConfig = PropertiesUtil.toStringMap(config);
        if (TextUtils.equals(CoreUtils.getValue(stringConfig, "OBB_ENABLED"), "true")) {
            return CoreUtils.getValue(stringConfig, "OBB_MAIN_FILENAME");
        } else {
            return null;
        }
    }
    

    private static List<Uri> getExpansionUris(Context context, int version) {
        // Order matters because loadConfigs lets later entries win. The bundled raw resource is
        // the base, the internal copy overrides it, and the external copy overrides both. For
        // version 12 both file entries end in "properties-12.dat", and a null directory just drops
        // its entry.
        String expansionFileName = String.format(Locale.ENGLISH, "properties-%d.dat", version);
        File intFiles = getInternalFilesDir(context);
        File extFiles = getExternalFilesDir(context);
        List<Uri> result = new ArrayList<>();
        result.add(Uri.parse("res:///raw/properties"));
        if (intFiles != null) result.add(Uri.fromFile(new File(intFiles, expansionFileName)));
        if (extFiles != null) result.add(Uri.fromFile(new File(extFiles, expansionFileName)));
        return result;

    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }


    private static File resolveObbFile(Context context, String expansionFileName) {
        File obbDir;
        // Honeycomb and later ask the Context for its OBB directory; older builds assemble the
        // path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            obbDir = getObbDir(context);
        } else {
            obbDir = getLegacyObbDir(context);
        }
        return new File(obbDir, expansionFileName);
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static Map<String, Object> loadExpansionConfig(Context context) {
        // The version code picks which properties-N.dat files are read, so files written for
        // another version code are not picked up.
        int version = getVersionCode(context);
        return PropertiesUtil.loadConfigs(context, getExpansionUris(context, version));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is rethrown unchecked through CoreUtils.propagate, so callers
            // need no throws clause.
            throw CoreUtils.propagate(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static File getObbDir(Context context) {
        return context.getObbDir();
    }

    private static File getLegacyObbDir(Context context) {
        // Gives <external storage>/Android/obb/<package name>.
        File obbsDir = new File(Environment.getExternalStorageDirectory(), "Android/obb");
        return new File(obbsDir, context.getPackageName());
    }
}
