/*
 * Holds a single shared Object, created in the static initializer and distinct from every other
 * object. getSentinel fetches it through case 2 of dispatchStatic; unmatched cases return null.
 */
package support;

import app.loader2.MersenneRandom;

public abstract class Sentinel {
    public static final Object sentinel;

    static {
        sentinel = new Object();
    }

    public static Object dispatchStatic(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 2: {
          return sentinel;
        }
        default:
        return null;
      }
    }

    public static final Object getSentinel() {
      return (Object)dispatchStatic(307802);
    }
}
