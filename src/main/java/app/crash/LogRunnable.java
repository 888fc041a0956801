/*
 * Wraps a message so that CrashReporter.logMessage runs for the owner reporter on whatever thread
 * executes this Runnable.
 */
package app.crash;

public final class LogRunnable implements Runnable{
  public final CrashReporter owner;
  public final String message;

  public LogRunnable(CrashReporter owner, String message){
    this.owner = owner;
    this.message = message;
  }

  @Override
  public final void run(){
    CrashReporter.logMessage(owner, message);
  }
}
