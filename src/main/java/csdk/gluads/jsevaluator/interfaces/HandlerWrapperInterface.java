/*
 * Abstraction for posting a Runnable to run later on some thread.
 */
package csdk.gluads.jsevaluator.interfaces;

public interface HandlerWrapperInterface {
  void post(Runnable r);
}
