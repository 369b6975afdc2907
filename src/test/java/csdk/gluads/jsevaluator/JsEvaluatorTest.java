/*
 * Checks that JsEvaluator.callFunction passes string arguments, one containing a double quote,
 * into the named script function, and that both a returned value and a thrown error reach the
 * JsCallback.
 */
package csdk.gluads.jsevaluator;

import static org.junit.Assert.assertEquals;

import csdk.gluads.jsevaluator.interfaces.JsCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JsEvaluatorTest {
    /**
     * Holds every callback as "result ..." or "error ..." in arrival order, so one string
     * comparison checks both outcomes and their order.
     */
    private final List<String> results = new ArrayList<>();

    private JsCallback callback() {
        return new JsCallback() {
            @Override
            public void onResult(String value) {
                results.add("result " + value);
            }

            @Override
            public void onError(String error) {
                results.add("error " + error);
            }
        };
    }

    @Test
    public void functionResultsAndThrownErrorsReachTheirCallbacksOnTheUiThread() {
        JsEvaluator evaluator = new JsEvaluator(RuntimeEnvironment.getApplication());
        String script = "function join(a, b) { if (!b) { throw new Error('no b'); } return a + '|' + b; }";
        evaluator.callFunction(script, callback(), "join", "x\"y", "z");
        evaluator.callFunction(script, callback(), "join", "x");
        // Runs the tasks waiting on the main looper, which is where the callbacks are expected to
        // arrive.
        ShadowLooper.idleMainLooper();
        // The second call omits b, so the function throws and its message arrives as "Error: no
        // b".
        assertEquals("[result x\"y|z, error Error: no b]", results.toString());
    }
}
