package com.facebook.react.views.textinput;

public interface z_2 {
  void a(int p0, int p1);

  Object dispatch(int i, Object... os);
}
