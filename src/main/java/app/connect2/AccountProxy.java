/*
 * Client-side binder proxy for AccountService, built on a remote binder and a descriptor that
 * decodeDescriptor assembles character by character. getAccount and dispatch both route a numeric
 * key through invoke. Its only case builds a request parcel, sends transaction code 2, reads an
 * Account back with Account.CREATOR and recycles the reply before returning the result.
 */
package app.connect2;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;

import app.loader2.CharDecoder;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import collect.BinderProxyBase;
import collect.ParcelHelper;

public final class AccountProxy extends BinderProxyBase implements AccountService {
  public AccountProxy(IBinder remote) {
    super(remote, decodeDescriptor());
  }

  // Decodes the interface descriptor handed to the proxy base.
  private static String decodeDescriptor() {
    // Each character is recovered as transform(offset - (shift + index) - salt), so the position
    // enters the key and two equal encoded characters can decode differently.
    short shift = (short) (MersenneRandom.nextRandomInt() ^ 0x28D);
    short salt = (short) (MersenneRandom.nextRandomInt() ^ 0x4176);
    int[] codepoints = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int index = 0;
    while (reader.hasMore()) {
      int encoded = reader.next();
      CharDecoder decoder = CharDecoder.forCode(encoded);
      int value = decoder.offsetOf(encoded);
      codepoints[index] = decoder.transform(value - (shift + index) - salt);
      index++;
    }
    // Only the first index slots are used, matching the number of characters the reader produced.
    return new String(codepoints, 0, index);
  }

  // Maps the method key onto its case; unknown keys go to the base class.
  private Object invoke(int method, Object... args) {
    // The key is reduced modulo a divisor formed from a fixed constant XOR a MersenneRandom value,
    // and the remainder picks the case.
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 929:
        Parcel data = newRequestParcel();
        Parcel reply = transact(2, data);
        Account result = (Account) ParcelHelper.readParcelable(reply, Account.CREATOR);
        // The reply is recycled only after the Account has been read out of it.
        reply.recycle();
        return result;
      default:
        return null;
    }
  }

  @Override
  public final Account getAccount() {
    return (Account) invoke(431849, new Object[0]);
  }

  @Override
  public Object dispatch(int method, Object... args) {
    return invoke(method, args);
  }
}
