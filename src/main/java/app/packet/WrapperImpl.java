/*
 * Wraps a single Node in an immutable value object. Its getter, equality, hash and text form all
 * run through a private compute method keyed by op codes reduced with a runtime modulus. Its
 * Builder stores one Node through a chained setter and builds without any validation.
 */
package app.packet;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.StringCharReader;

public final class WrapperImpl extends Wrapper {
  public final Node inner;

  public WrapperImpl(Node inner) {
    this.inner = inner;
  }

  // Selects the operation by its code reduced with the runtime modulus
  private Object compute(int op, Object... args) {
    switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1: {
        return inner;
      }
      case 1861: {
        Object obj = ((Object) (args[0]));
        boolean ret = true;
        // Equal to any Wrapper whose getInner matches under null-safe equals, including wrappers
        // of other classes.
        ret = ret && (obj == this || (obj instanceof Wrapper && (inner == null ? ((Wrapper) obj).getInner() == null : inner.equals(((Wrapper) obj).getInner()))));

        return ret;
      }
      case 2824: {
        int h = 1;
        h *= 1000003;
        // With a null inner the result is 1 * 1000003 = 1000003; otherwise the Node's hash is
        // XORed into that product.
        h ^= (inner == null) ? 0 : inner.hashCode();

        return h;
      }
      case 4900: {
        // Places the Node's own toString between a decoded prefix and a decoded suffix.
        StringBuilder text = new StringBuilder()
            .append(CipherTable.decode("", (short) (LongStore.getCachedInt() ^ 0xffffbf68)))
            .append(inner);
        // Decode the obfuscated suffix
        short key = (short) (RandomSource3.secureInt() ^ 0x36c4);
        int[] codePoints = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasNext()) {
          int codePoint = reader.next();
          CharTransform transform = CharTransform.forCode(codePoint);
          int delta = transform.delta(codePoint);
          // The suffix key also mixes in CipherTable.table, indexed by position modulo the table's
          // length, so the index cycles through the table when the text is longer than the table.
          codePoints[length] = transform.map((CipherTable.table[length % CipherTable.table.length] ^ (key + key + length)) + delta);
          length++;
        }
        return text.append(new String(codePoints, 0, length)).toString();
      }
    }
    return null;
  }

  @Override
  public Node getInner() {
    return (Node) compute(159031);
  }

  @Override
  public boolean equals(Object obj) {
    return (boolean) compute(340441, obj);
  }

  @Override
  public int hashCode() {
    return (int) compute(136204);
  }

  @Override
  public String toString() {
    return (String) compute(399910);
  }

  @Override
  public Object dispatch(int op, Object... args) {
    return compute(op, args);
  }

  public static final class Builder extends Wrapper.WrapperBuilder {
    public Node inner;

    // Selects the operation by its code reduced with the runtime modulus
    private Object compute(int op, Object... args) {
      switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          // Builds with whatever inner is set, null included, since no value is required.
          return new WrapperImpl(inner);
        }
        case 2: {
          inner = (Node) args[0];

          return this;
        }
      }
      return null;
    }

    @Override
    public Wrapper build() {
      return (Wrapper) compute(225721);
    }

    @Override
    public Wrapper.WrapperBuilder setInner(Node node) {
      return (Wrapper.WrapperBuilder) compute(497612, node);
    }

    @Override
    public Object dispatch(int op, Object... args) {
      return compute(op, args);
    }
  }
}
