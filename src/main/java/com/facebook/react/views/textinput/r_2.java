package com.facebook.react.views.textinput;

import android.view.KeyEvent;
import android.widget.TextView;

import com.facebook.react.uimanager.f0_2;

import app.loader2.MersenneRandom;

public final class r_2 implements TextView.OnEditorActionListener {

  public final j_2 a;

  public final f0_2 b;

  public r_2(j_2 a, f0_2 b) {
    this.a = a;
    this.b = b;
  }

  private Object dispatchEditorAction(int i, Object... os) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3495:
        return (Object) (
            boolean)
                ReactTextInputManager
                    .b(
                        (j_2) a, 
                        (f0_2) b, 
                        (TextView) os[0], 
                        (Integer) os[1], 
                        (KeyEvent) os[2]);
      default:
        return null;
    }
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    return (Boolean)
        dispatchEditorAction(90705, v, actionId, event);
  }

  public Object dispatch(int i, Object... os) {
    return dispatchEditorAction(i, os);
  }
}
