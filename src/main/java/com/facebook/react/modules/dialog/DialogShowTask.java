/*
 * Runnable that passes its stored action, options bundle and callback to DialogModule.showDialog
 * through a selector dispatch, which invoke also exposes to callers.
 */
package com.facebook.react.modules.dialog;

import android.os.Bundle;

import com.facebook.react.bridge.Callback;

import app.loader2.MersenneRandom;

public final class DialogShowTask implements Runnable {
  public final DialogModule.DialogAction action;
    public final Bundle options;
  public final Callback callback;

    public DialogShowTask(DialogModule.DialogAction action, Bundle options, Callback callback) {
        this.action = action;
    this.options = options;
        this.callback = callback;
    }

  // Routes a call to its body by a selector reduced against a runtime key.
  private Object dispatch(int selector, Object... args) {
    // The divisor is rebuilt from the runtime key on every call, so only a remainder of 4001 shows
    // the dialog; any other remainder returns null and does nothing.
    switch (selector % (0x98f7091c ^ MersenneRandom.nextInt())) {
      case 4001:
        DialogModule.showDialog(action, options,callback);
        return null;
      default:
        return null;
    }
  }

  @Override
  public final void run() {
    dispatch(281021);
  }

  public Object invoke(int selector, Object... args) {
    return dispatch(selector, args);
  }
}
