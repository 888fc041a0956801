/*
 * Server-side binder stub for ResultService: subclasses supply getHandle and getCount, and
 * dispatchTransaction forwards code, request, reply and flags through invoke. Transaction code 1
 * writes the handle as a strong interface and code 2 writes the count, each after
 * writeNoException, so the reply holds a status first and the value second. asInterface returns a
 * same-process ResultService when queryLocalInterface finds one and otherwise wraps the binder in
 * ServiceProxy, whose codes 1 and 2 match these.
 */
package app.connect2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedRandom;
import collect.BinderStubBase;
import collect.ParcelHelper;

public abstract class AccountServiceStub extends BinderStubBase implements ResultService {
  public AccountServiceStub() {
    super(NativeBridge.decode("", (short) (SeedRandom.nextInt2() ^ 0x7A2E)));
  }

  public static ResultService asInterface(IBinder binder) {
    return (ResultService) invokeStatic(451447, binder);
  }

  // Maps the method key onto its case; unknown keys yield null.
  public static Object invokeStatic(int method, Object... args) {
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 7:
        IBinder binder = (IBinder) args[0];
        // queryLocalInterface yields an object only when the binder lives in this process under
        // the given descriptor.
        IInterface local = binder.queryLocalInterface(ReflectiveLoader3.decodeRange("", (short) (LongMixer.getIntValue() ^ 0xFFFFCA7E), (short) (LongMixer.getIntValue() ^ 0xFFFFB8FD)));
        {
          if (local instanceof ResultService) {
            return (ResultService) local;
          }
          // A binder from another process gets a fresh ServiceProxy on every call, and nothing is
          // cached.
          return new ServiceProxy(binder);
        }
      default:
        return null;
    }
  }

  // Maps the method key onto its case; unknown keys go to the base class.
  private Object invoke(int method, Object... args) {
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 1:
        int code = (Integer) args[0];
        Parcel request = (Parcel) args[1];
        Parcel reply = (Parcel) args[2];
        int flags = (Integer) args[3];
        // ok stays true for the two known codes, and any other code returns false, reporting the
        // transaction as not handled here.
        boolean ok = true;
        switch (code) {
          case 1:
            IObjectWrapper handle = getHandle();
            reply.writeNoException();
            ParcelHelper.writeStrongInterface(reply, handle);
            break;
          case 2:
            int count = getCount();
            reply.writeNoException();
            reply.writeInt(count);
            break;
          default:
            ok = false;
        }
        return ok;
      default:
        return null;
    }
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    return (Boolean) invoke(61561, code, data, reply, flags);
  }

  @Override
  public Object dispatch(int method, Object... args) {
    return invoke(method, args);
  }
}
