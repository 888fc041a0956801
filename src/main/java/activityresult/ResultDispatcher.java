/*
 * Abstract base whose deliver hands a value to handleResult with null options through an
 * integer-coded router. Subclasses supply handleResult and cancel.
 */
package activityresult;

import androidx.core.app.ActivityOptionsCompat;

import app.loader2.MersenneRandom;

public abstract class ResultDispatcher {

  /**
   * Only remainder 1 acts, passing the first vararg to handleResult with null options. Other
   * remainders return null, and the divisor comes from MersenneRandom XOR a constant.
   */
  private Object route(final int arg0, final Object... arg1) {
        switch (arg0 % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                this.handleResult(arg1[0], null);
                return null;
            }
            default:
                break;
        }
        return null;
  }
  public Object dispatch(final int arg0, final Object... arg1) {
    return this.route(arg0, (Object[]) arg1);
  }
  public void deliver(final Object value) {
    this.route(92341, value);
  }
  public abstract void handleResult(final Object value, final ActivityOptionsCompat options);
    
  public abstract void cancel();
}
