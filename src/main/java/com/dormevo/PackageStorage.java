/*
 * Reads payment-wall packages stored as JSON in the "packages" SQLite table, either every row
 * keyed by package id or the rows belonging to one user. Each row is parsed with the shared Gson
 * mapper; rows that fail to parse are logged and skipped, so one bad row does not abort the read.
 * Cursors are closed in finally blocks even when parsing throws something else. Writes to the
 * table are done by PaymentWallStore through the helper field.
 */
package com.dormevo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PackageStorage {
  /**
   * Package-private so that PaymentWallStore can open a writable database through the same helper.
   */
  SQLiteOpenHelper helper;

	PackageStorage(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

  /**
   * Returns package id to package across all users; if several rows share a package id, the row
   * read last is kept.
   */
  final Map<String, PaymentWallPackage> readAll() {
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor cursor = db.query("packages", new String[] { "packageId", "package" }, null, null, null, null, null);

    try {
      return parseAll(cursor);
    } finally {
      cursor.close();
    }
  }

  private static Map<String, PaymentWallPackage> parseAll(Cursor cursor) {
    Map<String, PaymentWallPackage> packages = new HashMap<String, PaymentWallPackage>();

    while (cursor.moveToNext()) {
      String packageId = cursor.getString(0);
      String packageJson = cursor.getString(1);
      PaymentWallPackage pwp = null;
      try {
        pwp = GsonMapper.getInstance().fromJson(packageJson, PaymentWallPackage.class);
      } catch (JsonSyntaxExceptionWrapper e) {
          DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonSyntaxException reading PaymentWallPackage");
      } catch (JsonIoException e) {
          DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonIOException reading PaymentWallPackage");
      } catch (JsonParseExceptionWrapper e) {
          DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonParseException reading PaymentWallPackage");
      }

      // pwp stays null when any of the caught parse exceptions fired, so that row is dropped.
      if (pwp != null)
        packages.put(packageId, pwp);
    }

    return packages;
  }

  /**
   * Looks up rows by the same UserIdKeys key that installPackages writes with. It returns an empty
   * set when nothing is stored, which LocalisedAdProvider treats as a signal to use the config
   * package.
   */
  final Set<PaymentWallPackage> readForUser(UserId userId) {
    SQLiteDatabase db = helper.getReadableDatabase();
    String userKey = UserIdKeys.toKey(userId);
    Cursor cursor = db.query("packages", new String[] { "package"}, "userId=?", new String[] { userKey }, null, null, null);

    try {
      Set<PaymentWallPackage> result = parseForUser(cursor);
      DiagnosticsLogger.logDebug(SdkContext.TAG, "Found " + result.size() + " stored packages for " + userId);
      return result;
    } finally {
      cursor.close();
    }
  }

  private static Set<PaymentWallPackage> parseForUser(Cursor cursor) {
    // Packages that are equal under PaymentWallPackage.equals collapse into one entry.
    Set<PaymentWallPackage> packages = new HashSet<PaymentWallPackage>();

    while (cursor.moveToNext()) {
      String packageJson = cursor.getString(0);
      PaymentWallPackage pwp = null;
      try {
        pwp = GsonMapper.getInstance().fromJson(packageJson, PaymentWallPackage.class);
      } catch (JsonSyntaxExceptionWrapper e) {
          DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonSyntaxException reading PaymentWallPackage");
      } catch (JsonIoException e) {
          DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonIOException reading PaymentWallPackage");
      } catch (JsonParseExceptionWrapper e) {
          DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonParseException reading PaymentWallPackage");
      }

      if (pwp != null) {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Read PaymentWallPackage " + pwp.getPaymentWallPackageId());
        packages.add(pwp);
      }
    }

    return packages;
  }
}
