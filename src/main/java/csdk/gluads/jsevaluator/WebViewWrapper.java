/*
 * Owns one WebView built in the constructor. It is hidden, has scripts enabled, receives the
 * bridge object and then loads an empty page. loadJavaScript runs code in that page, and results
 * return only through the bridge.
 */
package csdk.gluads.jsevaluator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import csdk.gluads.jsevaluator.interfaces.CallJavaResultInterface;
import csdk.gluads.jsevaluator.interfaces.WebViewWrapperInterface;

/**
 * A hidden WebView holding one blank page, in which scripts run with the {@link JavaScriptInterface}
 * in reach (it is there from the page's load on).
 */
public class WebViewWrapper implements WebViewWrapperInterface {
  public static final String JS_NAMESPACE = "gluAdsJsEvaluator";

  private final WebView mWebView;

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public WebViewWrapper(Context context, CallJavaResultInterface callJavaResult) {
    mWebView = new WebView(context);
    // GONE plus setWillNotDraw keeps the view out of layout and drawing, so it can run scripts
    // without being shown.
    mWebView.setVisibility(View.GONE);
    mWebView.setWillNotDraw(true);
    mWebView.getSettings().setJavaScriptEnabled(true);
    // Added before the page load, so the bridge is bound to the page the scripts run in.
    mWebView.addJavascriptInterface(new JavaScriptInterface(callJavaResult), JS_NAMESPACE);
    mWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
  }

  @Override
  public WebView getWebView() {
    return mWebView;
  }

  @Override
  public void loadJavaScript(String javaScriptToLoad) {
    // The null callback discards evaluateJavascript's own result, because the wrapper script
    // reports through the bridge instead. Android expects this call on the UI thread.
    mWebView.evaluateJavascript(javaScriptToLoad, null);
  }

  @Override
  public void destroy() {
    mWebView.destroy();
  }
}
