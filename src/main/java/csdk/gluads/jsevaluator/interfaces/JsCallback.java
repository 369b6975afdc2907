/*
 * Receives a script's outcome: onResult with its value, or onError.
 */
package csdk.gluads.jsevaluator.interfaces;

public interface JsCallback {
  void onResult(final String value);

  void onError(final String error);
}
