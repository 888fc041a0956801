package features;

import android.util.Log;

import app.mode.ConnectionMode;

/**
 * The gate {@link FeatureGates} starts with: no connection mode is gated on, so nothing is logged.
 */
public final class DefaultFeatureGate implements FeatureGate {

  public static final DefaultFeatureGate INSTANCE = new DefaultFeatureGate();

  @Override
  public Object dispatch(int messageType, Object... changes) {
    return null;
  }

  @Override
  public boolean isEnabled(ConnectionMode shadowExecutor) {
    return false;
  }

  @Override
  public void clear(ConnectionMode shadowExecutor, String requestParams) {
  }

  @Override
  public void log(ConnectionMode shadowExecutor, String requestParams, Object... args) {
    if (isEnabled(shadowExecutor)) {
      Log.d("FeatureGate", String.format(requestParams, args));
    }
  }
}
