/*
 * Wraps a WebView that loads JavaScript strings and can be destroyed.
 */
package csdk.gluads.jsevaluator.interfaces;

import android.webkit.WebView;

public interface WebViewWrapperInterface {
  WebView getWebView();

  void loadJavaScript(String javaScriptToLoad);

  void destroy();
}
