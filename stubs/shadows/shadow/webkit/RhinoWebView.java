// Stand-in for the WebView's JavaScript engine, which Robolectric's WebView does not have: a
// Robolectric shadow of android.webkit.WebView that runs JavaScript in Rhino (org.mozilla:rhino).
// Each page loaded with loadDataWithBaseURL gets a fresh global scope holding the objects given to
// addJavascriptInterface; evaluateJavascript runs in the current page (a blank one, without the
// interfaces, before any load). A script error is printed, as a WebView's console would. Its one
// caller loads only a blank page and passes evaluateJavascript no result callback, so page content
// is not run and no callback is called.
// Registered in src/test/resources/robolectric.properties.
package shadow.webkit;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RhinoWebView extends ShadowWebView {
    private final Map<String, Object> mInterfaces = new LinkedHashMap<>();
    private ScriptableObject mPage;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        mInterfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        if (wasDestroyCalled()) {
            return;
        }
        // Unlike a WebView, the data's scripts never run; only a fresh scope with the interfaces
        // is made.
        try (Context cx = Context.enter()) {
            mPage = cx.initStandardObjects();
            for (Map.Entry<String, Object> i : mInterfaces.entrySet()) {
                // All public methods are exposed, not just @JavascriptInterface ones as in a
                // WebView.
                ScriptableObject.putProperty(mPage, i.getKey(), Context.javaToJS(i.getValue(), mPage));
            }
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
        if (wasDestroyCalled()) {
            return;
        }
        // Runs synchronously and never calls resultCallback, unlike a WebView.
        try (Context cx = Context.enter()) {
            if (mPage == null) {
                mPage = cx.initStandardObjects();
            }
            run(cx, script);
        }
    }

    private void run(Context cx, String script) {
        cx.setInterpretedMode(true);
        try {
            cx.evaluateString(mPage, script, "page", 1, null);
        } catch (RhinoException e) {
            System.err.println("WebView console: " + e.getMessage());
        }
    }
}
