/*
 * Runnable that stores one string and passes it to the static AppearanceModule.a when run. run
 * sends a fixed opcode to runImpl, whose switch matches case 4001 after reducing the opcode modulo
 * a MersenneRandom-derived value. Any other remainder skips the call and returns null.
 */
package appearance;

import com.facebook.react.modules.appearance.AppearanceModule;

import app.loader2.MersenneRandom;

public final class AppearanceTask implements Runnable {
    public final String scheme;

    public AppearanceTask(String scheme) {
        super();
        this.scheme = scheme;
    }

    private Object runImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001: {
          AppearanceModule.a((this).scheme);
          return null;
        }
        default:
        return null;
      }
    }

    @Override
    public final void run() {
      runImpl(368231);
    }

    public Object dispatch(int opcode, Object... args) {
      return runImpl(opcode, args);
    }
}
