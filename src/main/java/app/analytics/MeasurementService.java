package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Operations of the measurement service.
 */
public interface MeasurementService {


  Object dispatch(int op, Object... changes);


  String getAppInstanceId();

  String getGmpAppId();

  String getCurrentScreenName();

  String getCurrentScreenClass();

  void setUserId(String key);

  void endAdUnitExposure(String key);

  /**
   * Sends an event with the given logging origin, event name and event parameters.
   */
  void logEvent(String loggingOrigin, String eventName, Bundle parameters);

  void sendEvent(String loggingOrigin, String userId, Bundle parameters);

  void setDefaultEventParameters(Bundle bundle);

  long generateEventId();

  List getUserProperties(String loggingOrigin, String userId);

  int getMaxUserProperties(String loggingOrigin);

  Map getUserPropertiesMap(String loggingOrigin, String coordinate, boolean isXAxis);
}
