package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.binder.BaseProxy;
import app.binder.ParcelUtils;
import app.connect2.AccountService;
import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

public final class SignInServiceProxy extends BaseProxy implements IInterface {

  public SignInServiceProxy(IBinder binder) {
    super(binder, decodeName());
  }

  private static String decodeName() {
    short s = (short) (LongMixer.getIntValue() ^ 0xffff8754);
    short fileName = (short) (LongMixer.getIntValue() ^ 0xffffda83);
    int[] array = new int["".length()];
    StringCharReader charReader = new StringCharReader("");
    int count = 0;
    while (charReader.hasNext()) {
      int current = charReader.nextChar();
      CharTransform transform = CharTransform.forCode(current);
      array[count] =
          transform.transform(s + count + transform.offsetFor(current) + fileName);
      count++;
    }
    return new String(array, 0, count);
  }

  public final void requestMode(int mode) {
    dispatchProxy(159034, mode);
  }

  public final void sendRequest(AccountService service, int flags, boolean bind) {
    dispatchProxy(71825, service, flags, bind);
  }

  public final void sendWithCallback(ServiceRequest request, SignInCallback callback) {
    dispatchProxy(379626, request, callback);
  }

  @Override
  public Object dispatch(int i, Object... args) {
    return dispatchProxy(i, args);
  }

  private Object dispatchProxy(int i, Object... args) {
    int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (selector) {
      case 4:
        int flags = (int) args[0];
        Parcel parcel = obtainData();
        parcel.writeInt(flags);
        sendTransaction(7, parcel);
        return null;
      case 5:
        AccountService service = (AccountService) args[0];
        int intFlags = (int) args[1];
        boolean boolFlag = (boolean) args[2];
        Parcel parcel1 = obtainData();
        ParcelUtils.writeInterface(parcel1, service);
        parcel1.writeInt(intFlags);
        parcel1.writeInt(boolFlag ? 1 : 0);
        sendTransaction(9, parcel1);
        return null;
      case 6:
        ServiceRequest request = (ServiceRequest) args[0];
        SignInCallback signInCallback = (SignInCallback) args[1];
        Parcel parcel2 = obtainData();
        ParcelUtils.writeParcelable(parcel2, request);
        ParcelUtils.writeInterface(parcel2, signInCallback);
        sendTransaction(12, parcel2);
        return null;
    }
    return super.dispatch(selector, args);
  }
}
