/*
 * Holds a delay and a tag so that CrashReporter.logDelayed can run later for the owner reporter,
 * on whichever thread executes it.
 */
package app.crash;

public final class DelayedRunnable implements Runnable{
  public final CrashReporter owner;
  public final long delay;
  public final String tag;

  public DelayedRunnable(CrashReporter owner, long delay, String tag){
    this.owner = owner;
    this.delay = delay;
    this.tag = tag;
  }

  @Override
  public final void run(){
    CrashReporter.logDelayed(owner, delay, tag);
  }
}
