/*
 * Pairs each script with a call index. evaluate stores the callback under that index and wraps the
 * script so its outcome comes back as JSON. jsCallFinished then removes the callback by the same
 * index and posts it to the handler. callFunction only builds script text and goes through
 * evaluate, and destroy ends the WebView that all calls share.
 */
package csdk.gluads.jsevaluator;

import android.content.Context;
import android.webkit.WebView;

import csdk.gluads.jsevaluator.interfaces.CallJavaResultInterface;
import csdk.gluads.jsevaluator.interfaces.HandlerWrapperInterface;
import csdk.gluads.jsevaluator.interfaces.JsCallback;
import csdk.gluads.jsevaluator.interfaces.JsEvaluatorInterface;
import csdk.gluads.jsevaluator.interfaces.WebViewWrapperInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs JavaScript in a hidden WebView and hands each result, or the error the script threw, to its
 * callback on the thread that created the evaluator (which must have a Looper, e.g. the UI
 * thread).
 */
public class JsEvaluator implements CallJavaResultInterface, JsEvaluatorInterface {
  private final WebViewWrapperInterface mWebViewWrapper;
  /**
   * Created during construction, so it is bound to the constructing thread.
   */
  private final HandlerWrapperInterface mHandler = new HandlerWrapper();
  /** The callbacks of the calls still running, by call index. */
  private final Map<Integer, JsCallback> mResultCallbacks = new ConcurrentHashMap<Integer, JsCallback>();
  /**
   * Indices start at 0 and never repeat within one evaluator, even when several threads call
   * evaluate at once.
   */
  private final AtomicInteger mCallCount = new AtomicInteger();

  public JsEvaluator(Context context) {
    mWebViewWrapper = new WebViewWrapper(context, this);
  }

  @Override
  public void evaluate(String script) {
    evaluate(script, null);
  }

  /**
   * The script's value, as a string (null for undefined or null), goes to onResult; an exception
   * it throws goes to onError.
   */
  @Override
  public void evaluate(String script, JsCallback resultCallback) {
    final int callIndex = mCallCount.getAndIncrement();
    // With a null callback nothing is stored, so the script still runs but its result is dropped
    // in jsCallFinished.
    if (resultCallback != null) {
      mResultCallbacks.put(callIndex, resultCallback);
    }
    // JSONObject.quote turns the script into a JS string literal for eval, so quotes and newlines
    // in it survive. For example, evaluate("1+1") sends back {"r":"2"} and onResult gets "2". A
    // script that throws sends {"e": message} to onError instead.
    mWebViewWrapper.loadJavaScript("(function () { var o; try { var r = eval(" + JSONObject.quote(script) + ");"
        + " o = {r: r === undefined || r === null ? null : String(r)}; } catch (e) { o = {e: String(e)}; }"
        + " " + WebViewWrapper.JS_NAMESPACE + ".returnResultToJava(JSON.stringify(o), " + callIndex + "); })();");
  }

  /**
   * Runs jsCode, then calls the function functionName with args (strings are passed as JS strings,
   * other values as they print); its return value is the result.
   */
  @Override
  public void callFunction(String jsCode, JsCallback callback, String functionName, Object... args) {
    // For example, jsCode "function f(a,b){return a+b}" with name "f" and args "x" and 2 builds
    // "function f(a,b){return a+b};\nf(\"x\", 2);", whose result is "x2".
    final StringBuilder call = new StringBuilder(jsCode).append(";\n").append(functionName).append('(');
    for (int i = 0; i < args.length; i++) {
      call.append(i > 0 ? ", " : "")
          .append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
    }
    evaluate(call.append(");").toString(), callback);
  }

  /** Called by the script, on the WebView's thread, with the JSON {r: value} or {e: error}. */
  @Override
  public void jsCallFinished(final String value, Integer callIndex) {
    // Removing the callback makes it fire at most once. A null or unknown index ends here with
    // nothing posted.
    final JsCallback callback = callIndex != null ? mResultCallbacks.remove(callIndex) : null;
    if (callback == null) {
      return;
    }
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          // value is the JSON text built by the wrapper script. Text that isn't valid JSON lands
          // in the catch and reaches onError as the exception's text.
          final JSONObject outcome = new JSONObject(value);
          if (outcome.has("e")) {
            callback.onError(outcome.getString("e"));
          } else {
            // A JS null or undefined result arrives as JSON null and becomes a Java null.
            callback.onResult(outcome.isNull("r") ? null : outcome.getString("r"));
          }
        } catch (JSONException e) {
          callback.onError(e.toString());
        }
      }
    });
  }

  @Override
  public void destroy() {
    // Callbacks still waiting in the map stay there.
    mWebViewWrapper.destroy();
  }

  @Override
  public WebView getWebView() {
    return mWebViewWrapper.getWebView();
  }
}
