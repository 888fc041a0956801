/*
 * Runnable that binds a PushDispatcher, a Context and a message so the push can be handled when
 * run; run sends a fixed key to dispatchEntry, whose case 4001 calls the static
 * PushDispatcher.handlePushMessage with the three fields.
 */
package app.log3;

import android.content.Context;

import app.loader2.MersenneRandom;
import com.talmelix.callfilter.PushDispatcher;

public final class PushDispatchTask implements Runnable {
  public final PushDispatcher pushDispatcher;
  public final Context context;
  public final String message;

  public PushDispatchTask(PushDispatcher pushDispatcher, Context context, String message) {
    this.pushDispatcher = pushDispatcher;
    this.context = context;
    this.message = message;
  }

  @Override
  public final void run() {
    dispatchEntry(65561);
  }

  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001:{
            PushDispatcher.handlePushMessage(pushDispatcher, context, message);
            return null;}
    }
    return null;
  }
}
