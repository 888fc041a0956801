package callbacks;

import androidx.work.ForegroundInfo;

/**
 * A callback interface for delivering foreground notification events.
 */
public interface EventCallback {

  Object dispatch(int placeholder_1, Object... taskOperationHandlers);

  void deliver(String jsonString, ForegroundInfo removedAppInForegroundEventParcel);
}
