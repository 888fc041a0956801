/*
 * Receives connection callbacks and sends each public callback, plus the generic dispatch entry,
 * into one private selector-switched method. Its branches hand a connection result to the held
 * ServiceConnector2, store account information and re-enter the connected path, or log a status
 * change with a stack trace. The client reference is shared state: the branch that notifies it
 * clears it afterwards. Selectors that match no branch go to the superclass dispatch.
 */
package app.connect2;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.Counter;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectiveHelper;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

public final class ClientCallbacks extends CallbackStub {
  /**
   * Set by the constructor and cleared after the connected notification; both notifying branches
   * check it is non-null before using it.
   */
  public ServiceConnector2 client;
  final public int clientId;

  public ClientCallbacks(ServiceConnector2 client, int clientId) {
    this.client = client;
    this.clientId = clientId;
  }

  // The selector is reduced against a runtime modulus before the branch is picked.
  private Object onStatusChanged(final int methodName, final Object... args) {
    int reduced = methodName % (0x98f7091c ^ Counter.nextRandomInt());
    switch (reduced) {
      case 268: {
        int connectionResult = (Integer) args[0];
        IBinder service = (IBinder) args[1];
        Bundle serviceData = (Bundle) args[2];

        ServiceConnector2 client = this.client;
        // Seed and offset are read at call time. The loop maps each code point through its
        // CharTransform as key minus (seed + index) plus offset, and the result becomes the
        // message for the null check.
        short seed = (short) (RandomSource.getSeedInt() ^ 0xfffff299);
        short offset = (short) (RandomSource.getSeedInt() ^ 0xfffff7fe);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
          int ch = reader.next();
          CharTransform transform = CharTransform.forCodePoint(ch);
          codes[index] = transform.apply(transform.keyOf(ch) - (seed + index) + offset);
          index++;
        }
        // Checked before notifying, so a callback that arrives after the reference was cleared
        // stops here.
        Checks.checkNotNull(client, new String(codes, 0, index));

        this.client.notifyConnected(connectionResult, service, serviceData, this.clientId);
        // Cleared after notifying, so a repeat delivery to this branch reaches the null check with
        // no client.
        this.client = null;
        break;
      }
      case 313: {
        int connectionResult = (Integer) args[0];
        IBinder service = (IBinder) args[1];
        AccountResponse2 serviceData = (AccountResponse2) args[2];

        ServiceConnector2 client = this.client;
        Checks.checkNotNull(client, CipherTable.decodeShifted("",
            ((short) (SeedGenerator.nextInt() ^ 0x1ed6))));

        // serviceData gets its own check because its extras are read two steps later.
        Checks.checkNotNull(serviceData);

        // The account response is stored on the client first, then its extras go through
        // onServiceConnected, the public connected callback, as the bundle.
        client.setConnectionInfo(serviceData);

        this.onServiceConnected(connectionResult, service, serviceData.extras);
        break;
      }
      case 4825: {
        ((Integer) args[0]).intValue();
        Bundle resolution = (Bundle) args[1];
        // A fresh Exception is passed to the log so that the output carries the current stack
        // trace.
        Exception trace = new Exception();
        short seed = (short) (LongMixer.getIntValue() ^ 0xffffa2bc);
        short offset = (short) (LongMixer.getIntValue() ^ 0xffffd073);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
          int ch = reader.next();
          CharTransform transform = CharTransform.forCodePoint(ch);
          codes[index] = transform.apply(seed + index + transform.keyOf(ch) + offset);
          index++;
        }
        Log.wtf(new String(codes, 0, index), ReflectiveHelper.decodeTag("",
            ((short) (Counter.nextRandomInt() ^ 0xbfe))), trace);
        break;
      }
      default:
        // The reduced value, not the raw selector, is what the superclass receives.
        return super.dispatch(reduced, args);
    }
    return null;
  }

  @Override
  final public void onServiceConnected(int connectionResult, IBinder service, Bundle serviceData) {
    // Each public callback packs its arguments in order into the varargs array that the receiving
    // branch casts back by position.
    onStatusChanged(272158, connectionResult, service, serviceData);
  }

  @Override
  final public void onServiceInfo(int connectionResult, IBinder service, AccountResponse2 serviceData) {
    onStatusChanged(36223, connectionResult, service, serviceData);
  }

  @Override
  final public void onStatusChanged(int statusCode, Bundle resolution) {
    onStatusChanged(261325, statusCode, resolution);
  }

  @Override
  public Object dispatch(int name, Object... args) {
    // External callers reach the same switch, and the selector is reduced there.
    return this.onStatusChanged(name, args);
  }
}
