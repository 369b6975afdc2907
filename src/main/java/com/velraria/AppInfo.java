package com.velraria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Map;

/**
 * Contains app-specific information.
 * 
 */
public class AppInfo {
  private final Context context;
  private final String obbName;
  private final PackageInfo packageInfo;

  /**
   * Holds the application context so no activity is retained. Package info is read once here; a
   * missing package is rethrown through CoreUtils.propagate.
   */
  public AppInfo(Context context, Map<String, Object> config) {
    this.context = context.getApplicationContext();
    // The OBB name comes from config once and is reused by getObbPath.
    obbName = AppFiles.getObbMainFilename(config);
    try {
      packageInfo = this.context.getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException cause) {
      throw CoreUtils.propagate(cause);
    }
  }

  /**
   * @return the path or null if unavailable
   */
  public String getApkPath() {
    File file = AppFiles.getApkFile(context);
    return file != null ? file.getAbsolutePath() : null;
  }

  /**
   * @return the path or null if unavailable
   */
  public String getExternalFilesPath() {
    File dir = AppFiles.getExternalFilesDir(context);
    return dir != null ? dir.getPath() : null;
  }

  /**
   * @return the path
   */
  public String getFilesPath() {
    // Unlike the other paths, no null check is applied here.
    return AppFiles.getInternalFilesDir(context).getPath();
  }

  /**
   * @param filename (ignored in favor of the configured OBB name)
   * @return the path or null if unavailable
   */
  public String getObbPath(String filename) {
    // The filename argument is not used; the configured name decides the path.
    File file = AppFiles.getObbFile(context, obbName);
    return file != null ? file.getAbsolutePath() : null;
  }

  public String getPackageName() {
    return context.getPackageName();
  }

  public int getVersionCode() {
    return packageInfo.versionCode;
  }

  public String getVersionName() {
    return packageInfo.versionName;
  }
}
