package app.connect2;

import android.os.IInterface;

import app.handle.ServiceHandle;

public interface ResultService extends IInterface {
  ServiceHandle getHandle();

  int getCount();

  Object dispatch(int method, Object... args);
}
