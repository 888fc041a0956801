/*
 * Holds a name and a value so that CrashReporter.setPair receives them, with the owner reporter,
 * when this Runnable executes.
 */
package app.crash;

public final class PairRunnable implements Runnable{
  public final CrashReporter owner;
  public final String name;
  public final String value;

  public PairRunnable(CrashReporter owner, String name, String value){
    this.owner = owner;
    this.name = name;
    this.value = value;
  }

  @Override
  public final void run(){
    CrashReporter.setPair(owner, name, value);
  }
}
