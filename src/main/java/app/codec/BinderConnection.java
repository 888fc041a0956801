/*
 * Hands a bound service's binder to a thread waiting for it: the connection callback puts the
 * binder into a blocking queue, and a waiting call polls that queue with a timeout. Every public
 * method goes through one private dispatcher that picks a branch from an integer id, and an
 * unmatched id returns null. The polled flag lets only the first waiting call poll; any later call
 * that reaches that branch throws IllegalStateException.
 */
package app.codec;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

/** Service connection that hands the connected binder to a single waiting caller. */
public class BinderConnection implements ServiceConnection {
  /**
   * Unbounded queue that the connected branch writes and the waiting branch reads, so a binder
   * delivered before anyone waits is kept until it is polled.
   */
  public final BlockingQueue binders = new LinkedBlockingQueue();
  /**
   * Set before polling and never reset, so one instance serves one wait, even if that wait timed
   * out.
   */
  public boolean polled = false;

  private Object dispatch(int id, Object... args) {
    try {
      IBinder binder = null;
      // The branch is id modulo a value mixed from MersenneRandom.nextRandomInt(), so the case
      // taken depends on that generator's output as well as on the id.
      switch(id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          long timeout = (Long)args[0];
          TimeUnit unit = (TimeUnit)args[1];
          short key = (short)(MersenneRandom.nextRandomInt() ^ 0x3fb8);
          int[] message = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int length = 0;

          // Builds the message one character at a time: each code is mapped through its
          // CharTransform, shifted by the key xor the position.
          while(reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.forCode(code);
            message[length] = transform.decode((key ^ length) + transform.offsetOf(code));
            ++length;
          }

          Preconditions.failOffMainThread(new String(message, 0, length));
          if(!this.polled) {
            this.polled = true;
            // Blocks for up to timeout in unit; poll returns null on timeout, which leads to the
            // TimeoutException below.
            binder = (IBinder)this.binders.poll(timeout, unit);
            if(binder != null) {
              // Leaves the switch so the binder is returned at the end.
              break;
            }

            short timeoutKey = (short)(LongMixer.getIntValue() ^ 0xfffff6d4);
            short timeoutOffset = (short)(LongMixer.getIntValue() ^ 0xffffacce);
            int[] timeoutMessage = new int["".length()];
            StringCharReader timeoutReader = new StringCharReader("");
            int timeoutLength = 0;

            while(timeoutReader.hasNext()) {
              int code = timeoutReader.next();
              CharTransform transform = CharTransform.forCode(code);
              timeoutMessage[timeoutLength] = transform.decode(timeoutKey + timeoutLength + transform.offsetOf(code) - timeoutOffset);
              ++timeoutLength;
            }

            throw new TimeoutException(new String(timeoutMessage, 0, timeoutLength));
          }

          short stateKey = (short)(LongStore.getCachedInt() ^ 0xffffbfeb);
          int[] stateMessage = new int["".length()];
          StringCharReader stateReader = new StringCharReader("");
          int stateLength = 0;

          while(stateReader.hasNext()) {
            int code = stateReader.next();
            CharTransform transform = CharTransform.forCode(code);
            stateMessage[stateLength] = transform.decode(stateKey + stateKey + stateLength + transform.offsetOf(code));
            ++stateLength;
          }

          throw new IllegalStateException(new String(stateMessage, 0, stateLength));
        }
        case 3586: {
          ComponentName name = (ComponentName)args[0];
          IBinder connected = (IBinder)args[1];
          // add never blocks on this unbounded queue; a second connection appends a second binder
          // that the single poll never reads.
          this.binders.add(connected);
          break;
        }
        case 3587: {
          ComponentName name = (ComponentName)args[0];
          // Disconnection changes nothing, so a binder already queued stays there.
          break;
        }
        default:
          return null;
      }

      return binder;
    } catch (Throwable thrown) {
      // rethrow passes checked exceptions such as TimeoutException or InterruptedException to the
      // caller unwrapped, so callers of waitForBinder must catch them even though it declares
      // none.
      throw rethrow(thrown);
    }
  }

  public IBinder waitForBinder(long timeout, TimeUnit unit) {
    return (IBinder)this.dispatch(235981, Long.valueOf(timeout), unit);
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    this.dispatch(470416, name, binder);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    this.dispatch(178007, name);
  }

  /**
   * Calls the dispatcher with a raw id; the arguments must match the casts of the branch chosen,
   * or a ClassCastException escapes.
   */
  public Object invoke(int id, Object... args) {
    return this.dispatch(id, args);
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
