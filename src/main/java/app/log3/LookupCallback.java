/*
 * Callback that captures a phone number, a React Native Promise, a Context and five lookup
 * options, then on completion passes all of them plus the finished task to
 * CallerProfileBridge.queryCallerProfile. The call goes through dispatchEntry, which acts only on
 * case 607 and otherwise returns null.
 */
package app.log3;

import android.content.Context;

import app.loader2.MersenneRandom;
import app.tasks.CompletedTask;
import app.tasks.LookupCallbackBase;
import com.talmelix.callfilter.CallerProfileBridge;
import com.facebook.react.bridge.Promise;

public final class LookupCallback implements LookupCallbackBase {
  public final String phoneNumber;
  public final Promise promise;
  public final Context context;
  public final String source;
  public final Boolean enabled;
  public final String category;
  public final String label;
  /**
   * Boolean and Long are boxed, so null values are stored and forwarded unchanged.
   */
  public final Long timestamp;

  public LookupCallback(
      String phoneNumber,
      Promise promise,
      Context context,
      String source,
      Boolean enabled,
      String category,
      String label,
      Long timestamp) {
    this.phoneNumber = phoneNumber;
    this.promise = promise;
    this.context = context;
    this.source = source;
    this.enabled = enabled;
    this.category = category;
    this.label = label;
    this.timestamp = timestamp;
  }

  @Override
  public final void onComplete(CompletedTask task) {
    dispatchEntry(123727, task);
  }

  @Override
  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 607:{
            // Argument order must match queryCallerProfile's parameters; the task is the first
            // vararg from onComplete.
            CallerProfileBridge.queryCallerProfile(phoneNumber, promise, context, source, enabled, category, label, timestamp, (CompletedTask) instance[0]);
            return null;}
    }
    return null;
  }
}
