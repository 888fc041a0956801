/*
 * Defers CrashReporter.handleSession for the given reporter and settings source, so it runs
 * wherever this Runnable is submitted.
 */
package app.crash;

import app.settings.SettingsSource;

public final class HandleRunnable implements Runnable{
  public final CrashReporter owner;
  public final SettingsSource result;

  public HandleRunnable(CrashReporter owner, SettingsSource result){
    this.owner = owner;
    this.result = result;
  }

  @Override
  public final void run(){
    CrashReporter.handleSession(owner, result);
  }
}
