package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import app.binder.BaseStub;
import app.binder.ParcelUtils;
import app.codec.Status2;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.SeedTable;

public abstract class SignInCallbackStub extends BaseStub implements SignInCallback {

  public SignInCallbackStub() {
    super(CipherTable.decode("", (short) (SeedTable.getSeed() ^ 0x3c5a)));
  }

  @Override
  public Object dispatch(int i, Object... args) {
    return dispatchTransact(i, args);
  }

  @Override
  public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
    return (boolean) dispatchTransact(312931, code, data, reply, flags);
  }

  private Object dispatchTransact(int i, Object... args) {
    int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (selector) {
      case 1:
        int code = (int) args[0];
        Parcel data = (Parcel) args[1];
        Parcel reply = (Parcel) args[2];
        int flags = (int) args[3];
        switch (code) {
          case 3:
            {
              Status2 status = (Status2) ParcelUtils.createParcelable(data, Status2.CREATOR);
              IntentResult result =
                  (IntentResult) ParcelUtils.createParcelable(data, IntentResult.CREATOR);
              ParcelUtils.finishReading(data);
              reply.writeNoException();
            }
            return true;
          case 4:
            {
              Status status = (Status) ParcelUtils.createParcelable(data, Status.CREATOR);
              ParcelUtils.finishReading(data);
              reply.writeNoException();
            }
            return true;
          case 6:
            {
              Status status = (Status) ParcelUtils.createParcelable(data, Status.CREATOR);
              ParcelUtils.finishReading(data);
              reply.writeNoException();
            }
            return true;
          case 7:
            {
              Status status = (Status) ParcelUtils.createParcelable(data, Status.CREATOR);
              GoogleSignInAccount account =
                  (GoogleSignInAccount) ParcelUtils.createParcelable(data, GoogleSignInAccount.CREATOR);
              ParcelUtils.finishReading(data);
              reply.writeNoException();
            }
            return true;
          case 8:
            {
              SignInResponse response =
                  (SignInResponse) ParcelUtils.createParcelable(data, SignInResponse.CREATOR);
              ParcelUtils.finishReading(data);
              onResponse(response);
              reply.writeNoException();
            }
            return true;
          case 9:
            {
              AccountList accountList =
                  (AccountList) ParcelUtils.createParcelable(data, AccountList.CREATOR);
              ParcelUtils.finishReading(data);
              reply.writeNoException();
            }
            return true;
        }
        return false;
    }
    return super.dispatch(selector, args);
  }
}
