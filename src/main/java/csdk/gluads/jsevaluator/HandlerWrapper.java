/*
 * Posts runnables to the thread whose Looper was current when this object was constructed.
 */
package csdk.gluads.jsevaluator;

import android.os.Handler;

import csdk.gluads.jsevaluator.interfaces.HandlerWrapperInterface;

public class HandlerWrapper
  implements HandlerWrapperInterface {

  private final Handler mHandler = new Handler();

  @Override
  public void post(Runnable r) {
    mHandler.post(r);
  }
}
