package csdk.gluads.jsevaluator.interfaces;

import android.webkit.WebView;

public interface JsEvaluatorInterface {

  void evaluate(String script);

  void evaluate(String script, JsCallback resultCallback);

  void destroy();

  /**
   * serializedArgs and args are both passed through to the implementation.
   */
  void callFunction(String functionName, JsCallback callback, String
    serializedArgs, Object... args);

  WebView getWebView();

}
