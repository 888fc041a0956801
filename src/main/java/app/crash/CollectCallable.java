/*
 * Wraps CrashReporter.collectInfo as an untyped Callable, so the reporter's info can be gathered
 * on an executor.
 */
package app.crash;

import java.util.concurrent.Callable;

public final class CollectCallable implements Callable {

  public final CrashReporter owner;

  public CollectCallable(CrashReporter owner){this.owner = owner;}

  @Override
  public final Object call(){
    return CrashReporter.collectInfo(owner);
  }
}
