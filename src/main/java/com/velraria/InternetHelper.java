/*
 * Reports the active network's kind as a small integer code and opens a URL in WebActivity with a
 * result callback. Both use the application context taken once at construction; the web view path
 * stores the callback in WebActivity.callbacks under a per-call key, which it also passes as the
 * intent extra "id".
 */
package com.velraria;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.nordanix.plugins.ajavatools.WebActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains internet/networking functionality.
 * 
 */
public class InternetHelper {
  private final Logger logger = LoggerFactory.getLogger("com.nordanix.plugins.ajavatools.AJTInternet");

  private final Context context;
  private final ActivityProvider activityProvider;

  public InternetHelper(ActivityProvider activityProvider) {
    this.activityProvider = activityProvider;
    context = activityProvider.getActivity().getApplicationContext();
  }

  /**
   * @return the connection type: 0=disconnected, 1=mobile, 2=wifi, 3=other
   */
  public int getConnectionType() {
    int connectionType = 0;
    try {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm.getActiveNetworkInfo();
      // A missing active network and one that is not connected both give 0.
      if (info == null || !info.isConnected()) {
        connectionType = 0;
      } else {
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
          // TYPE_MOBILE is 0 and TYPE_WIFI is 1, so adding 1 yields codes 1 and 2; every other
          // type, such as Ethernet, maps to 3.
          connectionType = info.getType() + 1;
        } else {
          connectionType = 3;
        }
      }
    } catch (Exception e) {
      // Any failure, such as a SecurityException when network-state permission is absent, reports
      // 0 instead of throwing.
      logger.warn("android.permission.ACCESS_NETWORK_STATE not available?", e);
      connectionType = 0;
    }
    return connectionType;
  }

  /**
   * Open a webview to show a web page
   * 
   */
  public void openWebView(String url, final StringCallback callback) {
    logger.trace("loadWebView({}, {})", url, callback);
    String id = (new Object()).toString();
    Intent myIntent =
        new Intent(context, WebActivity.class).setAction(Intent.ACTION_VIEW).setData(
            Uri.parse(url)).putExtra("id", id);
    // The callback is registered before launch so it is already there when the activity starts; if
    // startActivity throws, the entry is removed and the exception is rethrown.
    WebActivity.callbacks.put(id, callback);
    try {
      activityProvider.getActivity().startActivity(myIntent);
    } catch (RuntimeException e) {
      WebActivity.callbacks.remove(id);
      throw e;
    }
  }
}
