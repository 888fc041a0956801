/*
 * Client-side binder proxy for ResultService, built on a remote binder and a descriptor from
 * NativeBridge.decode. getHandle sends transaction code 1 and wraps the returned strong binder as
 * an IObjectWrapper. getCount sends code 2 and reads one int. These codes and values match the
 * cases handled in AccountServiceStub.
 */
package app.connect2;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.RandomSource3;
import collect.BinderProxyBase;

public final class ServiceProxy extends BinderProxyBase implements ResultService {
  public ServiceProxy(IBinder remote) {
    super(remote, NativeBridge.decode("", (short) (RandomSource3.secureInt() ^ 0xAE6)));
  }

  // Maps the method key onto its case; unknown keys go to the base class.
  private Object invoke(int method, Object... args) {
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 1555:
        Parcel data = newRequestParcel();
        Parcel reply = transact(1, data);
        // A null binder in the reply passes through IObjectWrapper.Stub.asInterface, which returns
        // null for it.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
      case 1708:
        Parcel data1 = newRequestParcel();
        Parcel reply1 = transact(2, data1);
        int result1 = reply1.readInt();
        // The int is read before the reply is recycled, since a recycled Parcel can no longer be
        // read.
        reply1.recycle();
        return result1;
      default:
        return null;
    }
  }

  @Override
  public final IObjectWrapper getHandle() {
    return (IObjectWrapper) invoke(463255, new Object[0]);
  }

  @Override
  public final int getCount() {
    return (Integer) invoke(417238, new Object[0]);
  }

  @Override
  public Object dispatch(int method, Object... args) {
    return invoke(method, args);
  }
}
