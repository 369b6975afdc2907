package csdk.gluads.jsevaluator.interfaces;

public interface CallJavaResultInterface {
  /**
   * Hands back a script's outcome: value is the JSON {r: result} or {e: error}, callIndex the
   * index of the call it answers.
   */
  void jsCallFinished(String value, Integer callIndex);
}
