package com.nordanix.plugins.gluanalytics.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Responsible for dynamic modifying behavior of an object with {@code Handler}.
 *
 * Use to implement state machine design pattern.
 **/
public class BehaviorContext extends Handler {

  /**
   * Swapped by become(); every later message goes to the current behavior.
   */
  private IBehavior behavior;

  public BehaviorContext(Looper looper, IBehavior behavior) {
    super(looper);
    this.behavior = behavior;
  }

  @Override
  public void handleMessage(Message msg) {
    // Runs on this handler's looper thread, passing itself so a behavior can switch state.
    behavior.handleMessage(msg, this);
  }

  /**
   * Modifies current behavior of object.
   *
   * @param behavior new behavior to be prescribed to this object
   */
  public void become(IBehavior behavior) {
    this.behavior = behavior;
  }

}
