/*
 * Carries a throwable and its extras map to CrashReporter.logError, so that logging can be posted
 * as a Runnable to another thread.
 */
package app.crash;

import java.util.Map;

public final class ErrorRunnable implements Runnable{
  public final CrashReporter owner;
  public final Throwable error;
  public final Map extras;

  public ErrorRunnable(CrashReporter owner, Throwable error, Map extras){
    this.owner = owner;
    this.error = error;
    this.extras = extras;
  }

  @Override
  public final void run(){
    CrashReporter.logError(owner, error, extras);
  }
}
