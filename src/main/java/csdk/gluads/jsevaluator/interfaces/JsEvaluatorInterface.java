package csdk.gluads.jsevaluator.interfaces;

import android.webkit.WebView;

public interface JsEvaluatorInterface {

  void evaluate(String script);

  void evaluate(String script, JsCallback resultCallback);

  void destroy();

  /**
   * Runs jsCode, then calls the function functionName with args; its return value, or the error
   * it threw, goes to callback.
   */
  void callFunction(String jsCode, JsCallback callback, String
    functionName, Object... args);

  WebView getWebView();

}
