/*
 * Runnable that stores a ReactContext, an event name and a Bundle of parameters, and when run
 * posts that event through HostReadyCallback.postEvent.
 */
package app.log3;

import android.os.Bundle;

import com.talmelix.callfilter.EventBridge.Dispatcher.HostReadyCallback;
import com.facebook.react.bridge.ReactContext;

import app.loader2.MersenneRandom;

public final class ReactNotifyTask implements Runnable {

  public final ReactContext reactContext;
  public final String eventName;
  public final Bundle params;

  public ReactNotifyTask(ReactContext reactContext, String eventName, Bundle params) {
    this.reactContext = reactContext;
    this.eventName = eventName;
    this.params = params;
  }

  @Override
  public final void run() {
    dispatchEntry(209201);
  }

  public Object dispatchEntry(int longVal, Object... instance) {
    // Only remainder 4001 posts the event; the fields are final, so every post from one instance
    // uses the same context, name and params.
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001:
            HostReadyCallback.postEvent(reactContext, eventName, params);
            return null;
    }
    return null;
  }
}
