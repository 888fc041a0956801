/*
 * Null-tolerant equality and varargs hashing. In case 1, two nulls or the same reference count as
 * equal; otherwise first.equals decides, so a null first argument with a non-null second gives
 * false. Case 2 delegates to Arrays.hashCode over the values.
 */
package value;

import java.util.Arrays;

import app.loader2.MersenneRandom;

public abstract class ObjectUtils extends Component {


    public static Object dispatchStatic(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          Object first = (Object)args[0];
          Object second = (Object)args[1];
          return first == second || first != null && first.equals(second);
        }
        case 2: {
          return Arrays.hashCode((Object[])args[0]);
        }
        default:
        return null;
      }
    }

    public ObjectUtils() {
      super();
    }

    public static boolean equal(Object a, Object b) {
      return (boolean)dispatchStatic(405271, a, b);
    }

    public static int hash(Object... values) {
      // The varargs array is wrapped in a one-element array, so dispatchStatic receives it whole
      // as args[0] instead of as spread elements.
      return (Integer)dispatchStatic(66692, new Object[] {values});
    }
}
