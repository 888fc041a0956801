/*
 * Singleton empty case of OptionalValue. Each public method sends a fixed opcode to dispatchImpl,
 * whose switch picks a case from the opcode's remainder by a MersenneRandom-derived value. One
 * case builds a message and throws IllegalStateException. The others return false, a reference
 * comparison, a constant hash or a decoded text. dispatchStatic serves empty2 by returning
 * INSTANCE.
 */
package value;

import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedGenerator;
import app.loader2.CharTransform;
import app.loader2.StringCharReader;

public final class EmptyValue extends OptionalValue {
    /**
     * Equality in case 1861 is by reference, so another EmptyValue built elsewhere would not equal
     * this shared instance.
     */
    public static final EmptyValue INSTANCE;

    static {
        INSTANCE = new EmptyValue();
    }

    public static OptionalValue empty2() {
      return (OptionalValue)dispatchStatic(174428);
    }

    private Object dispatchImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          short seed = (short) (LongStore.getCachedInt() ^ 0xffff9f2d);
          int[] codes = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int index = 0;
          while (reader.hasNextChar()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // The key is picked from CipherTable.keys by cycling through it with index modulo its
            // length. Java evaluates seed + index before the XOR, so the offset drops by key ^
            // (seed + index).
            codes[index] = transform.decodeChar(transform.offsetOf(code) - (CipherTable.keys[index % CipherTable.keys.length] ^ seed + index));
            index++;
          }
          String message = new String(codes, 0, index);
          // This case never returns a value; the built text only serves as the exception message.
          throw new IllegalStateException(message);
        }
        case 2: {
          return false;
        }
        case 1861: {
          // True only when the argument is this exact object; null and every other object give
          // false.
          return (((Object)(args)[0])) == (this);
        }
        case 2824: {
          // A fixed constant, which keeps equal objects with equal hashes, since equality is by
          // reference to one instance.
          return 2040732332;
        }
        case 4900: {
          return ReflectiveLoader3.decode("", (short) (SeedGenerator.nextInt() ^ 0x2c83),
              (short) (SeedGenerator.nextInt() ^ 0x2572));
        }
        default:
        return null;
      }
    }

    public static Object dispatchStatic(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 8: {
          return EmptyValue.INSTANCE;
        }
        default:
        return null;
      }
    }

    @Override
    public Object getValue() {
      return (Object)dispatchImpl(143641);
    }

    @Override
    public boolean isEmpty() {
      return (boolean)dispatchImpl(92342);
    }

    @Override
    public boolean equals(Object other) {
      return (boolean)dispatchImpl(89071, other);
    }

    @Override
    public int hashCode() {
      return (Integer)dispatchImpl(279844);
    }

    @Override
    public String toString() {
      return (String)dispatchImpl(343480);
    }

    @Override
    public Object dispatch(int opcode, Object... args) {
      return dispatchImpl(opcode, args);
    }
}
