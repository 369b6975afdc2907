package csdk.gluads.jsevaluator.interfaces;

public interface CallJavaResultInterface {
  /**
   * Reports which method finished and its status code.
   */
  void jsCallFinished(String methodName, Integer status);
}
