/*
 * Binder interface with two value getters and a dispatch entry that takes a numeric method key.
 */
package app.connect2;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ResultService extends IInterface {
  IObjectWrapper getHandle();

  int getCount();

  Object dispatch(int method, Object... args);
}
