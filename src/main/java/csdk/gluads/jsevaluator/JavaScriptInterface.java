/*
 * Carries script results back to Java by forwarding each call, unchanged, to the
 * CallJavaResultInterface given at construction.
 */
package csdk.gluads.jsevaluator;

import android.webkit.JavascriptInterface;

import csdk.gluads.jsevaluator.interfaces.CallJavaResultInterface;

/**
 * The object the WebView's scripts see under {@link WebViewWrapper#JS_NAMESPACE}; scripts hand
 * their results back through it, on the WebView's own thread.
 */
public class JavaScriptInterface {
  private final CallJavaResultInterface mCallJavaResultInterface;

  public JavaScriptInterface(CallJavaResultInterface callJavaResult) {
    mCallJavaResultInterface = callJavaResult;
  }

  /**
   * Only methods with this annotation are visible to page scripts; without it no result would ever
   * return.
   */
  @JavascriptInterface
  public void returnResultToJava(String value, int callIndex) {
    // callIndex is boxed to Integer here, and JsEvaluator uses it to find the waiting callback.
    mCallJavaResultInterface.jsCallFinished(value, callIndex);
  }
}
