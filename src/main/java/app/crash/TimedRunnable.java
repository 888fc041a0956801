/*
 * Captures a timestamp and a tag and passes them, with the owner reporter, to
 * CrashReporter.logTimed when this Runnable executes.
 */
package app.crash;

public final class TimedRunnable implements Runnable{
  public final CrashReporter owner;
  public final long timestamp;
  public final String tag;

  public TimedRunnable(CrashReporter owner, long timestamp, String tag){
    this.owner = owner;
    this.timestamp = timestamp;
    this.tag = tag;
  }

  @Override
  public final void run(){
    CrashReporter.logTimed(owner, timestamp, tag);
  }
}
