/*
 * An immutable value made of a label, a count, a limit and an enabled flag, plus a mutable Builder
 * that collects those four values and produces one. Every accessor and every Object method hands
 * its work to a private handle method, whose switch holds the real bodies. The Builder records
 * which primitive fields were set in a bit mask and checks the label for null. build only creates
 * a LimitRule when all four values are present, and otherwise throws an IllegalStateException
 * naming what is missing.
 */
package app.model;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.RandomSource;
import app.loader2.StringDecoder;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;
import app.model.LoadParams.Entry.Group.Subscription.Mode;

/**
 * The fields are final, and the constructor accepts any label without checking it. A null label
 * would make equals and hashCode throw, because both call methods on label directly.
 */
public final class LimitRule extends Mode {
  public final String label;
  public final int count;
  public final int limit;
  public final boolean enabled;

  public LimitRule(String label, int count, int limit, boolean enabled) {
    this.label = label;
    this.count = count;
    this.limit = limit;
    this.enabled = enabled;
  }

  // Every member is reached through a keyed switch; the key is reduced by a runtime-derived modulus.
  private Object handle(int _dispatchKey, Object... _args) {

    // Java's remainder takes the sign of the dividend, and every key passed in here is positive,
    // so the result is never negative. A remainder that matches no case reaches default and
    // returns null, and the unboxing casts in the callers then throw NullPointerException.
    switch (_dispatchKey % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
case 1: {
      return limit;
    }
case 2: {
      return count;
    }
case 3: {
      return label;
    }
case 4: {
      return enabled;
    }
case 1861: {
      // Any Mode counts as a candidate, and it is compared through its accessor methods. So an
      // object of another Mode subclass with the same four values compares equal.
      final Object other = ((Object) _args[0]);
      return other == this
           || other instanceof Mode && label.equals(((Mode) other).label()) && count == ((Mode) other).count() && limit == ((Mode) other).limit() && enabled == ((Mode) other).enabled();
    }
case 2824: {
      // The hash mixes the same four fields that equals compares, which keeps equal objects with
      // equal hashes. Each step multiplies by 1000003 and then xors in the next field, and int
      // overflow simply wraps. Starting from 1, the first multiply gives 1000003 before the
      // label's hash is xored in.
      int h = 1;
      h *= 1000003;
      h ^= label.hashCode();
      h *= 1000003;
      h ^= count;
      h *= 1000003;
      h ^= limit;
      h *= 1000003;
      // 1231 for true and 1237 for false are the same constants that Boolean.hashCode uses.
      h ^= enabled ? 1231 : 1237;
      return h;
    }
case 4900: {
      // Five text segments are built by reading each code point of a source string, shifting it by
      // a key and its position, and re-encoding it. The label, count, limit and enabled values are
      // interleaved between the segments, in that order.
      StringBuilder builder = new StringBuilder();

      // Casting to short keeps only the low 16 bits of the xored value, so any higher bits have no
      // effect on the shift.
      short key1 = (short) (MersenneRandom.nextRandomInt() ^ 0x77a1);
      int[] codes1 = new int["".length()];
      StringCharReader reader1 = new StringCharReader("");
      int n1 = 0;
      while (reader1.hasNext()) {
        int cp = reader1.nextCodePoint();
        CharTransform transform = CharTransform.of(cp);
        codes1[n1] = transform.encode((key1 ^ n1) + transform.decode(cp));
        n1++;
      }
      builder.append(new String(codes1, 0, n1)).append(label);

      short key2 = (short) (RandomSource.getSeedInt() ^ 0xffffff90);
      short offset2 = (short) (RandomSource.getSeedInt() ^ 0xffffbc98);
      int[] codes2 = new int["".length()];
      StringCharReader reader2 = new StringCharReader("");
      int n2 = 0;
      while (reader2.hasNext()) {
        int cp = reader2.nextCodePoint();
        CharTransform transform = CharTransform.of(cp);
        codes2[n2] = transform.encode(key2 + n2 + transform.decode(cp) - offset2);
        n2++;
      }
      builder.append(new String(codes2, 0, n2)).append(count);

      short key3 = (short) (RandomSource.getSeedInt() ^ 0xffffc34d);
      int[] codes3 = new int["".length()];
      StringCharReader reader3 = new StringCharReader("");
      int n3 = 0;
      while (reader3.hasNext()) {
        int cp = reader3.nextCodePoint();
        CharTransform transform = CharTransform.of(cp);
        codes3[n3] = transform.encode(key3 + key3 + n3 + transform.decode(cp));
        n3++;
      }
      builder.append(new String(codes3, 0, n3)).append(limit);

      short key4 = (short) (RandomSource.getSeedInt() ^ 0xffffda4a);
      short offset4 = (short) (RandomSource.getSeedInt() ^ 0xffffc6bc);
      int[] codes4 = new int["".length()];
      StringCharReader reader4 = new StringCharReader("");
      int n4 = 0;
      while (reader4.hasNext()) {
        int cp = reader4.nextCodePoint();
        CharTransform transform = CharTransform.of(cp);
        codes4[n4] = transform.encode(transform.decode(cp) - (key4 + n4) - offset4);
        n4++;
      }
      builder.append(new String(codes4, 0, n4)).append(enabled);

      short key5 = (short) (LongStore.getCachedInt() ^ 0xffff8c23);
      int[] codes5 = new int["".length()];
      StringCharReader reader5 = new StringCharReader("");
      int n5 = 0;
      while (reader5.hasNext()) {
        int cp = reader5.nextCodePoint();
        CharTransform transform = CharTransform.of(cp);
        codes5[n5] = transform.encode(transform.decode(cp) - (key5 + key5 + key5 + n5));
        n5++;
      }
      return builder.append(new String(codes5, 0, n5)).toString();
    }
default: {
    return null;
}
    }

  }

  @Override
  public int limit() {
    // A null result from handle fails on this unboxing cast with NullPointerException, not with a
    // wrong value.
    return (Integer) handle(323191);
  }

  @Override
  public int count() {
    return (Integer) handle(266762);
  }

  @Override
  public String label() {
    return (String) handle(348843);
  }

  @Override
  public boolean enabled() {
    return (Boolean) handle(235984);
  }

  @Override
  public boolean equals(Object o) {
    return (Boolean) handle(263491, o);
  }

  @Override
  public int hashCode() {
    return (Integer) handle(233674);
  }

  @Override
  public String toString() {
    return (String) handle(451210);
  }

  @Override
  public Object dispatch(int _dispatchKey, Object... _args) {
    return handle(_dispatchKey, _args);
  }

  /**
   * Bit 0x1 of setMask marks count, 0x2 marks limit and 0x4 marks enabled. The label needs no bit,
   * because it counts as set once it is non-null.
   */
  public static final class Builder extends Mode.Builder {
    private Object handle(int _dispatchKey, Object... _args) {

      switch (_dispatchKey % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
case 1: {
      // 7 is all three bits together, so every primitive setter has run at least once.
      if (setMask == 7) {
        String label = this.label;
        if (label != null) {
          return new LimitRule(label, count, limit, enabled);
        }
      }
      // Missing pieces are appended in a fixed order: label, count, limit, enabled. The label is
      // judged by null and the others by their mask bits.
      StringBuilder missing = new StringBuilder();
      if (label == null) {
        short key = (short) (LongStore.getCachedInt() ^ 0xffffded7);
        short step = (short) (LongStore.getCachedInt() ^ 0xffff8fa3);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int n = 0;
        while (reader.hasNext()) {
          int cp = reader.nextCodePoint();
          CharTransform transform = CharTransform.of(cp);
          codes[n] = transform.encode(transform.decode(cp) - (n * step ^ key));
          n++;
        }
        missing.append(new String(codes, 0, n));
      }
      if ((setMask & 0x1) == 0) {
        missing.append(StringDecoder.decode("", (short) (SeedGenerator.nextSeed() ^ 0xffffb80d)));
      }
      if ((setMask & 0x2) == 0) {
        short key = (short) (LongMixer.mixedInt() ^ 0x6970);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int n = 0;
        while (reader.hasNext()) {
          int cp = reader.nextCodePoint();
          CharTransform transform = CharTransform.of(cp);
          codes[n] = transform.encode(transform.decode(cp) - (key + n));
          n++;
        }
        missing.append(new String(codes, 0, n));
      }
      if ((setMask & 0x4) == 0) {
        short key = (short) (RandomSource.getSeedInt() ^ 0xffffdee4);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int n = 0;
        while (reader.hasNext()) {
          int cp = reader.nextCodePoint();
          CharTransform transform = CharTransform.of(cp);
          int value = transform.decode(cp);
          codes[n] = transform.encode((CipherTable.table[n % CipherTable.table.length] ^ key + key + n) + value);
          n++;
        }
        missing.append(new String(codes, 0, n));
      }
      short key = (short) (SeedGenerator.nextSeed() ^ 0xffffb5e4);
      short step = (short) (SeedGenerator.nextSeed() ^ 0xffff8222);
      int[] codes = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int n = 0;
      while (reader.hasNext()) {
        int cp = reader.nextCodePoint();
        CharTransform transform = CharTransform.of(cp);
        int value = transform.decode(cp);
        codes[n] = transform.encode((CipherTable.table[n % CipherTable.table.length] ^ key + key + n * step) + value);
        n++;
      }
      // The fixed leading segment goes before the list of missing parts, and the whole text
      // becomes the exception message.
      String message = new StringBuilder().append(new String(codes, 0, n)).append(missing).toString();
      throw new IllegalStateException(message);
        }
case 4: {
      // The Object argument is unboxed by the cast. OR-ing the bit means that setting a value
      // again leaves the mask unchanged, and returning this allows chained calls.
      this.count = ((int) _args[0]);
      setMask |= 0x1;
      return this;
    }
case 3: {
      this.limit = ((int) _args[0]);
      setMask |= 0x2;
      return this;
    }
case 5: {
      String value = (String) _args[0];
      // A null label is rejected at once with NullPointerException, and the label set earlier, if
      // any, stays as it was.
      if (value != null) {
        this.label = value;
        return this;
      }
      short key = (short) (MersenneRandom.nextRandomInt() ^ 0x45af);
      int[] codes = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int n = 0;
      while (reader.hasNext()) {
        int cp = reader.nextCodePoint();
        CharTransform transform = CharTransform.of(cp);
        codes[n] = transform.encode(key + n + transform.decode(cp));
        n++;
      }
      throw new NullPointerException(new String(codes, 0, n));
    }
case 2: {
      this.enabled = ((boolean) _args[0]);
      setMask |= 0x4;
      return this;
    }
default: {
    return null;
}
      }

    }

    @Override
    public Mode build() {
      // The result is a new LimitRule each time, because handle either builds one or throws.
      return (Mode) handle(56431);
    }

    @Override
    public Mode.Builder setEnabled(boolean enabled) {
      return (Mode.Builder) handle(169292, enabled);
    }

    @Override
    public Mode.Builder setLimit(int limit) {
      return (Mode.Builder) handle(112863, limit);
    }

    @Override
    public Mode.Builder setCount(int count) {
      return (Mode.Builder) handle(225724, count);
    }

    @Override
    public Mode.Builder setLabel(String label) {
      return (Mode.Builder) handle(430925, label);
    }

    @Override
    public Object dispatch(int _dispatchKey, Object... _args) {
      return handle(_dispatchKey, _args);
    }

    /**
     * The label stays null until setLabel receives a non-null value.
     */
    public String label;
    public int count;
    public int limit;
    public boolean enabled;
    /**
     * Only the low three bits are used; each one is set by its own setter and never cleared.
     */
    public byte setMask;
  }
}
