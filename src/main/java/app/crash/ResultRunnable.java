/*
 * Passes the given settings source and the owner reporter to CrashReporter.setResult when this
 * Runnable executes, so the call can be deferred to an executor.
 */
package app.crash;

import app.settings.SettingsSource;

public final class ResultRunnable implements Runnable{
  public final CrashReporter owner;
  public final SettingsSource result;

  public ResultRunnable(CrashReporter owner, SettingsSource result){
    this.owner = owner;
    this.result = result;
  }

  @Override
  public final void run(){
    CrashReporter.setResult(owner, result);
  }
}
