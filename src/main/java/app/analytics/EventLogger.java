package app.analytics;

import android.os.Bundle;

/**
 * Logs events with their origin, name, parameters and timestamp.
 */
public interface EventLogger {


  Object dispatch(int op, Object... changes);


  void logEvent(String loggingOrigin, String eventName, Bundle parameters, long currentTimeMillis);
}
