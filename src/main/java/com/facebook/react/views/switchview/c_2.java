package com.facebook.react.views.switchview;

import android.widget.CompoundButton;

import app.loader2.MersenneRandom;

public final class c_2 implements CompoundButton.OnCheckedChangeListener {

  private Object dispatchCheckedChanged(int i, Object... os) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3455:
        ReactSwitchManager.a((CompoundButton) os[0], (Boolean) os[1]);
        return null;
      default:
        return null;
    }
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    dispatchCheckedChanged(403595, buttonView, isChecked);
  }

  public Object dispatch(int i, Object... os) {
    return dispatchCheckedChanged(i, os);
  }
}
