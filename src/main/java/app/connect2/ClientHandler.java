/*
 * Handles messages on the client's looper. Messages whose arg1 does not match the client's current
 * generation are dropped. For current messages, the what code chooses among recording a connection
 * result, reporting a suspension, running a queued request, or logging an unknown code. Static
 * helpers classify the PendingRequest carried in msg.obj or cancel it, using the same
 * selector-reduction dispatch as the instance handler. The ServiceConnector2 passed in is the
 * state that the handling path reads and updates.
 */
package app.connect2;

import android.app.PendingIntent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

import app.codec.Status2;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.Counter;
import app.loader2.LongStore;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import collect.MessageHandler;

public final class ClientHandler extends MessageHandler {
  final public ServiceConnector2 client;

  public ClientHandler(ServiceConnector2 client, Looper looper) {
    super(looper);

    // Null is rejected at construction, so later messages can read client fields without a check.
    this.client = Objects.requireNonNull(client);
  }

  /**
   * Routes through lazyHandleMessage; the branch that cancels a message's PendingRequest skips a
   * null obj.
   */
  final public static void rejectMessage(Message msg) {
    lazyHandleMessage(189814, msg);
  }

  /**
   * The handler uses this to decide whether msg.obj holds a PendingRequest to cancel or run.
   */
  final public static boolean isErrorMessage(Message msg) {
    return (Boolean) lazyHandleMessage(374495, msg);
  }

  // The selector is reduced against a runtime modulus before the branch is picked.
  private Object onHandleMessage(final int selector, final Object... args) {
    switch (selector % (0x98f7091c ^ Counter.nextRandomInt())) {
      case 6: {
        Message msg = (Message) args[0];
        ServiceConnector2 client = this.client;
        // arg1 carries the generation the message was sent under. For example, with the client at
        // generation 3 and arg1 at 2, the message is dropped and only request-carrying kinds are
        // cancelled.
        if (client.generation.get() != msg.arg1) {
          if (isErrorMessage(msg)) {
            rejectMessage(msg);
          }
        } else {
          int what = msg.what;
          // Kinds 1, 5 and 7, and kind 4 when remote support is off, proceed only while signed in.
          // Any other kind proceeds regardless, and refused messages go to rejectMessage.
          if ((what != 1 && what != 7 && (what != 4 || client.isRemoteSupported()) && msg.what != 5)
              || client.isSignedIn()) {
            int kind = msg.what;
            if (kind == 4) {
              // arg2 is the status code. If a resolution is pending and the connection is not
              // finished, the client moves to state 3 instead of reporting.
              client.setConnectionResult(new Status2(msg.arg2));

              if (client.hasPendingResolution() && !client.isConnectionFinished()) {
                client.setStateAndService(3, null);
              } else {
                // Falls back to status code 8 when no result has been recorded.
                Status2 status = client.getConnectionResult() != null ? client.getConnectionResult() : new Status2(8);

                client.pendingCallback.onResult(status);
                client.recordConnectionResult(status);
              }
            } else if (kind == 5) {
              Status2 status = client.getConnectionResult() != null ? client.getConnectionResult() : new Status2(8);

              client.pendingCallback.onResult(status);
              client.recordConnectionResult(status);
            } else if (kind == 3) {
              Object obj = msg.obj;
              // obj serves as the resolution only when it is a PendingIntent; anything else gives
              // a status without one.
              PendingIntent pendingIntent = obj instanceof PendingIntent ? (PendingIntent) obj : null;

              Status2 status = new Status2(msg.arg2, pendingIntent);

              client.pendingCallback.onResult(status);
              client.recordConnectionResult(status);
            } else if (kind == 6) {
              // Kind 6 sets state 5, reports and records arg2 as the cause, then tries
              // compareAndSetState(5, 1, null).
              client.setStateAndService(5, null);

              if (client.getConnectionCallbacks() != null) {
                int cause = msg.arg2;
                client.getConnectionCallbacks().onConnectionSuspended(cause);
              }

              client.recordErrorCode(msg.arg2);
              client.compareAndSetState(5, 1, null);
            } else if (kind == 2 && !client.isInitialized()) {
              rejectMessage(msg);
            } else if (isErrorMessage(msg)) {
              ((PendingRequest) msg.obj).run();
            } else {
              int unknownWhat = msg.what;
              // The capacity is the code's digit count plus 34 for the label. For example, what 42
              // gives 36, and the builder grows if the label is longer.
              int length = String.valueOf(unknownWhat).length();
              String text = new StringBuilder(length + 34).append(ContextLocator.decodeLabel("",
                  ((short) (SeedTable.seedHash() ^ 0x4747)), ((short) (SeedTable.seedHash() ^ 0xd41))))
                  .append(unknownWhat).toString();
              Exception trace = new Exception();
              short seed = (short) (LongStore.getCachedInt() ^ 0xffffb9dc);
              int[] codes = new int["".length()];
              StringCharReader reader = new StringCharReader("");
              int index = 0;
              while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forCodePoint(ch);
                codes[index] = transform.apply(transform.keyOf(ch)
                    - (CipherTable.TABLE[index % CipherTable.TABLE.length] ^ seed + index));
                index++;
              }
              // Logged with a fresh Exception so that the trace shows where the unknown kind
              // arrived.
              Log.wtf(new String(codes, 0, index), text, trace);
            }
          } else {
            rejectMessage(msg);
          }
        }
        return null;
      }
      default:
        return null;
    }
  }

  /**
   * Static, so the static helpers can use it without a handler instance. It returns the Boolean
   * from classification, or null from the cancel branch and for unmatched selectors.
   */
  public static Object lazyHandleMessage(final int selector, final Object... args) {
    Boolean result = null;
    switch (selector % (0x98f7091c ^ Counter.nextRandomInt())) {
      case 4: {
        PendingRequest pendingReq = (PendingRequest) ((Message) args[0]).obj;
        if (pendingReq != null) {
          pendingReq.cancel();
        }
        break;
      }
      case 5: {
        int what = ((Message) args[0]).what;
        // Kinds 1, 2 and 7 are the ones whose obj is treated as a PendingRequest.
        result = what == 2 || what == 1 || what == 7;
        break;
      }
      default:
        return null;
    }
    return result;
  }

  @Override
  final public void handleMessage(Message msg) {
    onHandleMessage(174426, msg);
  }

  public Object dispatch(int name, Object... args) {
    return this.onHandleMessage(name, args);
  }
}
