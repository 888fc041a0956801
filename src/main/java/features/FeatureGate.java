package features;

import app.mode.ConnectionMode;

/**
 * Interface for feature gates that are queried per connection mode.
 */
public interface FeatureGate {

  Object dispatch(int messageType, Object... changes);

  boolean isEnabled(ConnectionMode shadowExecutor);

  void clear(ConnectionMode shadowExecutor, String requestParams);

  void log(ConnectionMode shadowExecutor, String requestParams, Object... args);
}
