package com.facebook.react.views.textinput;

public interface y_2 {
  void a(int p0, int p1, int p2, int p3);

  Object dispatch(int i, Object... os);
}
