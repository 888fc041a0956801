/*
 * Callback that stores a phone number and a Context and, on completion, passes them with the
 * finished CompletedTask to CallerLookup.Companion.lookup through dispatchEntry.
 */
package app.log3;

import android.content.Context;

import app.loader2.MersenneRandom;
import app.tasks.CompletedTask;
import app.tasks.LookupCallbackBase;
import com.talmelix.callfilter.CallerLookup;

public final class ContextLookupCallback implements LookupCallbackBase {
  public final String phoneNumber;
  public final Context context;

  public ContextLookupCallback(String phoneNumber, Context context) {
    this.phoneNumber = phoneNumber;
    this.context = context;
  }

  @Override
  public final void onComplete(CompletedTask task) {
    // The completed task travels as the first vararg, which case 607 casts back to CompletedTask;
    // other remainders drop it and return null.
    dispatchEntry(482827, task);
  }

  @Override
  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 607:{
            CallerLookup.Companion.lookup(phoneNumber, context, (CompletedTask) instance[0]);
            return null;}
    }
    return null;
  }
}
