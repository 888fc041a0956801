package com.facebook.react.views.textinput;

import android.view.View;

import com.facebook.react.uimanager.f0_2;

import app.loader2.MersenneRandom;

public final class q_2 implements View.OnFocusChangeListener {

  public final f0_2 a;

  public final j_2 b;

  public q_2(f0_2 a, j_2 b) {
    this.a = a;
    this.b = b;
  }

  private Object dispatchFocusChange(int i, Object... os) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3503:
        ReactTextInputManager.a((f0_2) a,
            (j_2) b, 
            (View) os[0], 
            (Boolean) os[1]);
        return null;
      default:
        return null;
    }
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    dispatchFocusChange(183053, v, hasFocus);
  }

  public Object dispatch(int i, Object... os) {
    return dispatchFocusChange(i, os);
  }
}
