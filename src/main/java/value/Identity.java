/*
 * Returns its argument unchanged, including null: identity passes the value to dispatchStatic,
 * whose case 1 returns args[0].
 */
package value;

import app.loader2.MersenneRandom;

public abstract class Identity {
    public static Object dispatchStatic(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          return args[0];
        }
        default:
        return null;
      }
    }

    public static Object identity(Object value) {
      return dispatchStatic(117991, value);
    }
}
