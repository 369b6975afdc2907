// Stand-in for the WebView's JavaScript engine, which Robolectric's WebView does not have: a
// Robolectric shadow of android.webkit.WebView that runs the scripts of each page loaded with
// loadDataWithBaseURL in Rhino (org.mozilla:rhino), with the objects given to
// addJavascriptInterface in reach under their names. A script error is printed, as a WebView's
// console would. Registered in src/test/resources/robolectric.properties.
package shadow.webkit;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RhinoWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("(?is)<script>(.*?)</script>");

    private final Map<String, Object> mInterfaces = new LinkedHashMap<>();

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
        try (Context cx = Context.enter()) {
            cx.setInterpretedMode(true);
            final Scriptable page = cx.initStandardObjects();
            for (Map.Entry<String, Object> i : mInterfaces.entrySet()) {
                ScriptableObject.putProperty(page, i.getKey(), Context.javaToJS(i.getValue(), page));
            }
            final Matcher script = SCRIPT.matcher(data);
            while (script.find()) {
                cx.evaluateString(page, script.group(1), "page", 1, null);
            }
        } catch (RhinoException e) {
            System.err.println("WebView console: " + e.getMessage());
        }
    }
}
