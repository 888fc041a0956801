/*
 * Routes uncaught exceptions reported through UncaughtExceptionCallback to the broker's
 * handleUncaught, passing the session, thread and error unchanged.
 */
package app.crash;

import app.settings.SettingsSource;

public class ExceptionCallback implements UncaughtExceptionCallback{
  public final Broker owner;

  public ExceptionCallback(Broker owner){this.owner = owner;}

  @Override
  public void uncaughtException(SettingsSource session, Thread thread, Throwable error){
    owner.handleUncaught(session, thread, error);
  }
}
