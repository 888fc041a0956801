/*
 * Abstract optional holder exposing getValue and isEmpty, with static factories. empty returns the
 * shared EmptyValue through EmptyValue.empty2. of wraps the value in an ErrorHandler after passing
 * it through DateMath.checkNotNull. Both factories choose their case in dispatchStatic from the
 * opcode's remainder by a MersenneRandom-derived value.
 */
package value;

import java.io.Serializable;

import app.support.DateMath;

import app.loader2.MersenneRandom;

public abstract class OptionalValue implements Serializable {
    public abstract Object getValue();

    public abstract boolean isEmpty();

    public static Object dispatchStatic(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4: {
          return EmptyValue.empty2();
        }
        case 5: {
          return new ErrorHandler(DateMath.checkNotNull((Object)(args)[0]));
        }
        default:
        return null;
      }
    }

    public OptionalValue() {
        super();
    }

    public static OptionalValue empty() {
        return (OptionalValue)dispatchStatic(51304);
    }

    public static OptionalValue of(Object value) {
        return (OptionalValue)dispatchStatic(46175, value);
    }

    public abstract Object dispatch(int opcode, Object... args);
}
