package com.facebook.react.views.textinput;

public interface a_2 {
  void a();

  Object dispatch(int i, Object... os);
}
