/*
 * Contract for tasks that expose a CallFilterChecker along with the shared dispatchEntry entry
 * point.
 */
package app.log3;

import app.modules.TaskBase;
import com.talmelix.callfilter.CallFilterChecker;

public interface TaskProvider extends TaskBase {
  CallFilterChecker getCallHandler();

  @Override
  Object dispatchEntry(int longVal, Object... instance);
}
