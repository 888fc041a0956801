/*
 * Static helpers for equality, hashing and readable descriptions, each routed through invoke by a
 * numeric key. equal treats the same reference or two nulls as equal and otherwise defers to
 * a.equals(b). hash hands the varargs array to Arrays.hashCode. toStringHelper returns a
 * ToStringHelper that collects name/value entries through add and joins them, between the simple
 * class name and braces, in toString.
 */
package app.connect2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.SeedGenerator;

public abstract class Objects2 {
  public static boolean equal(Object a, Object b) {
    return (Boolean) invoke(256501, a, b);
  }

  public static int hash(Object... objects) {
    // The array is wrapped in a new Object[] so invoke receives it as one argument instead of
    // spreading its elements.
    return (Integer) invoke(15392, new Object[]{objects});
  }

  public static ToStringHelper toStringHelper(Object self) {
    return (ToStringHelper) invoke(235983, self);
  }

  // Maps the method key onto its case; unknown keys yield null.
  public static Object invoke(int method, Object... args) {
    Object result = null;
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 1:
        Object a = (Object) args[0];
        Object b = (Object) args[1];
        // equals is called only on a non-null a, so a null a with a non-null b is unequal.
        result = a == b || (a != null && a.equals(b));
        return result;
      case 2:
        result = Arrays.hashCode((Object[]) args[0]);
        return result;
      case 3:
        Object self = (Object) args[0];
        // The constructor never reads the byte[] argument.
        result = new ToStringHelper(self, (byte[]) null);
        return result;
    }
    return result;
  }

  public static final class ToStringHelper {
    public final Object instance;
    public final List values;

    public ToStringHelper(Object instance, byte[] ignored) {
      // The instance must be non-null because toString later calls getClass on it.
      this.instance = Preconditions.checkNotNull(instance);
      values = new ArrayList();
    }

    // Maps the method key onto its case; unknown keys yield null.
    private Object invoke(int method, Object... args) {
      // result defaults to this, so add returns the helper and calls can be chained.
      Object result = this;
      int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
      switch (token) {
        case 1:
          String name = (String) args[0];
          Object value = (Object) args[1];
          // The capacity is the name length, plus 1 for the separator, plus the value's text
          // length. String.valueOf turns a null value into the text null.
          String entry = new StringBuilder((((String) Preconditions.checkNotNull(name)).length() + 1) + String.valueOf(value).length()).append(name).append(CipherTable.decodeOffset("", (short) (SeedGenerator.nextInt() ^ 9326))).append(value).toString();
          values.add(entry);
          break;
        case 4900:
          StringBuilder builder = new StringBuilder(100);
          builder.append(instance.getClass().getSimpleName()).append('{');
          List values = this.values;
          int size = values.size();
          for (int i = 0; i < size; i++) {
            builder.append((String) values.get(i));
            // The separator goes only between entries and never after the last. An empty helper
            // for class Foo prints Foo{}.
            if (i < size - 1) {
              builder.append(ContextLocator.decodeSeparator("", (short) (RandomSource.getSeedInt() ^ 0xFFFF89C5), (short) (RandomSource.getSeedInt() ^ 0xFFFFCA82)));
            }
          }
          result = builder.append('}').toString();
          break;
        default:
          return null;
      }
      return result;
    }

    public ToStringHelper add(String name, Object value) {
      return (ToStringHelper) invoke(282151, name, value);
    }

    @Override
    public String toString() {
      return (String) invoke(261400, new Object[0]);
    }

    public Object dispatch(int method, Object... args) {
      return invoke(method, args);
    }
  }
}
