package com.facebook.react.views.textinput;

import app.loader2.MersenneRandom;
import model.FocusedItem;
import pool.HeaderEntry;

public final class c_2 implements HeaderEntry {
  public final j_2 a;

  public c_2(j_2 a) {
    this.a = a;
  }

  private Object dispatchFilter(int i, Object... os) {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 4858:
        return (Object) j_2.f(a, (FocusedItem) (Object) os[0]);
      default:
        return null;
    }
  }

  @Override
  public final boolean test(Object item) {
    return (Boolean) dispatchFilter(307528, item);
  }

  @Override
  public Object dispatch(int i, Object... os) {
    return dispatchFilter(i, os);
  }
}
