package csdk.gluads.jsevaluator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import csdk.gluads.jsevaluator.interfaces.CallJavaResultInterface;
import csdk.gluads.jsevaluator.interfaces.WebViewWrapperInterface;

/**
 * A hidden WebView that runs scripts, each as the one script of a fresh page, with the
 * {@link JavaScriptInterface} in reach.
 */
public class WebViewWrapper implements WebViewWrapperInterface {
  public static final String JS_NAMESPACE = "gluAdsJsEvaluator";

  private final WebView mWebView;

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public WebViewWrapper(Context context, CallJavaResultInterface callJavaResult) {
    mWebView = new WebView(context);
    mWebView.setVisibility(View.GONE);
    mWebView.setWillNotDraw(true);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.addJavascriptInterface(new JavaScriptInterface(callJavaResult), JS_NAMESPACE);
  }

  @Override
  public WebView getWebView() {
    return mWebView;
  }

  @Override
  public void loadJavaScript(String javaScriptToLoad) {
    mWebView.loadDataWithBaseURL(null, "<script>" + javaScriptToLoad + "</script>", "text/html", "UTF-8", null);
  }

  @Override
  public void destroy() {
    mWebView.destroy();
  }
}
