/*
 * Holds an immutable span of two long offsets, a required name and an optional label, with a
 * builder that checks the required parts before it creates one. Each accessor and equals, hashCode
 * and toString passes an integer selector to the private dispatch. dispatch reduces that selector
 * with a runtime value from MersenneRandom and switches on the result. Any value it does not match
 * goes to the superclass invoke. The builder uses the same pattern and records which offsets were
 * set in a flags byte, so build can refuse an incomplete span and list what is missing.
 */
package app.model;

import app.core.data.model.value.SpanValue;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;

public final class TextSpan extends SpanValue {
  /**
   * Offsets are stored as given; neither the constructor nor the builder checks that startOffset
   * is below endOffset.
   */
  public final long startOffset;

  public final long endOffset;

  /**
   * name must be non-null for equals and hashCode, which call name.equals and name.hashCode
   * directly; only the builder rejects a null name.
   */
  public final String name;

  /**
   * label may be null; equals, hashCode and toString each handle the null case.
   */
  public final String label;

  @Override
  public long getStartOffset() {
    // The boxed result is unboxed here, so a case that returned null or another type would fail at
    // this cast.
    return (Long) dispatch(492481);
  }

  @Override
  public String getName() {
    return (String) dispatch(461702);
  }

  @Override
  public long getEndOffset() {
    return (Long) dispatch(46173);
  }

  @Override
  public String getLabel() {
    return (String) dispatch(5134);
  }

  @Override
  public boolean equals(Object o) {
    return (Boolean) dispatch(181411, o);
  }

  @Override
  public int hashCode() {
    return (Integer) dispatch(48994);
  }

  @Override
  public String toString() {
    return (String) dispatch(358870);
  }

  /**
   * Stores the arguments without checks, so a caller that bypasses TextSpanBuilder must supply a
   * non-null name itself.
   */
  public TextSpan(long startOffset, long endOffset, String name, String label) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.name = name;
    this.label = label;
  }

  private Object dispatch(int seq, Object... a) {
    // the selector is reduced by a runtime key before it picks a case
    int op = seq % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    Object r;
    switch (op) {
      case 1:
      r = startOffset;
      break;

      case 2:
      r = name;
      break;

      case 3:
      r = endOffset;
      break;

      case 4:
      r = label;
      break;

      // Accepts any SpanValue, not only TextSpan, and reads the other side through its getters:
      // offsets are compared with ==, name with equals, and label with a null-aware check.
      case 1861:
      boolean z = true;
      Object o = a[0];
      if (o == (Object) this) {
        z = true;
      } else {
        if (o instanceof SpanValue) {
          SpanValue that = (SpanValue) o;
          if (startOffset == that.getStartOffset() && endOffset == that.getEndOffset() && name.equals(that.getName())) {
            // A null label matches only another null label, and a non-null label is compared with
            // equals, so two spans that differ only by a missing label are unequal.
            if (label == null) {
              if (that.getLabel() == null) {
                z = true;
              } else {
                z = false;
              }
            } else if (label.equals(that.getLabel())) {
              z = true;
            } else {
              z = false;
            }
          } else {
            z = false;
          }
        } else {
          z = false;
        }
      }
      r = z;
      break;

      case 2824:
      // h starts at 1, and each field is mixed in by multiplying by 1000003 and then XORing. For
      // example, startOffset 5 gives 1 * 1000003 ^ 5 = 1000006 after the first step.
      int h = 1;
      // Each long is folded to 32 bits by XORing its high half into its low half; for startOffset
      // 1L << 32 the high half is 1 and the low half is 0, so the folded value is 1.
      h = h * 1000003 ^ (int) (startOffset ^ (startOffset >>> 32));
      h = h * 1000003 ^ (int) (endOffset ^ (endOffset >>> 32));
      h = h * 1000003 ^ name.hashCode();
      // A null label contributes 0, in line with equals treating two null labels as equal.
      h = h * 1000003 ^ (label == null ? 0 : label.hashCode());
      r = h;
      break;

      case 4900:
      // The result is built as text, startOffset, text, endOffset, text, name, text, label, text.
      // Each text piece is computed either by a per-character loop or by a helper call, using keys
      // taken from helper values.
      StringBuilder sb = new StringBuilder();
      short d = (short)(SeedTable.seedHash() ^ 20933);
      String enc = "";

      int idx = 0;
      int len = enc.length();
      int[] array = new int[len];
      app.loader2.StringCharReader reader = new app.loader2.StringCharReader(enc);

      // Each character selects a CharTransform by its code and is shifted, combined with its index
      // and the key d, and mapped back. The later loops differ only in how the index, d and k are
      // combined.
      while (reader.hasNext()) {
          int original = reader.next();
          CharTransform transform = CharTransform.forCode(original);
          int shiftedChar = transform.shiftChar(original);
          int keyValue = idx + d;
          int correctedIndex = keyValue;
          int decodedChar = correctedIndex + shiftedChar;
          array[idx++] = transform.mapChar(decodedChar);
      }

      String s = new String(array, 0, idx);
      sb.append(s).append(startOffset);
      // This piece comes from ContextResolver rather than from an inline loop.
      s = ContextResolver.decode("", (short)(RandomSource.getSeedInt() ^ 0xfffffe50));
      sb.append(s);
      sb.append(endOffset);
      d = (short)(LongMixer.getIntValue() ^ 36392);
      short k = (short)(LongMixer.getIntValue() ^ 0xffffffb6);
      enc = "";

      idx = 0;
      len = enc.length();
      array = new int[len];
      reader = new app.loader2.StringCharReader(enc);

      while (reader.hasNext()) {
          int original = reader.next();
          CharTransform transform = CharTransform.forCode(original);
          int shiftedChar = transform.shiftChar(original);
          int keyValue = idx + d;
          int correctedIndex = keyValue;
          int decodedChar = correctedIndex + shiftedChar;
          array[idx++] = transform.mapChar(decodedChar - k);
      }

      s = new String(array, 0, idx);
      sb.append(s).append(name);
      d = (short)(LongStore.getCachedInt() ^ 37617);
      enc = "";

      idx = 0;
      len = enc.length();
      array = new int[len];
      reader = new app.loader2.StringCharReader(enc);

      while (reader.hasNext()) {
          int original = reader.next();
          CharTransform transform = CharTransform.forCode(original);
          int shiftedChar = transform.shiftChar(original);
          int keyValue = idx + d;
          int correctedIndex = keyValue + d;
          int decodedChar = correctedIndex;
          array[idx++] = transform.mapChar(decodedChar + shiftedChar);
      }

      s = new String(array, 0, idx);
      // StringBuilder.append writes "null" for a null label, so toString does not throw when the
      // label is absent.
      sb.append(s).append(label);
      d = (short)(LongStore.getCachedInt() ^ 42953);
      k = (short)(LongStore.getCachedInt() ^ 43787);
      enc = "";

      idx = 0;
      len = enc.length();
      array = new int[len];
      reader = new app.loader2.StringCharReader(enc);

      while (reader.hasNext()) {
          int original = reader.next();
          CharTransform transform = CharTransform.forCode(original);
          int shiftedChar = transform.shiftChar(original);
          int keyValue = idx + d;
          int correctedIndex = keyValue + k;
          int decodedChar = shiftedChar - correctedIndex;
          array[idx++] = transform.mapChar(decodedChar);
      }

      s = new String(array, 0, idx);
      sb.append(s);
      r = sb.toString();
      break;

      default:
      // Unmatched values go to SpanValue.invoke with the reduced op, not the original seq.
      return super.invoke(op, a);
    }
    return r;
  }

  @Override
  public Object invoke(int seq, Object... a) {
    return this.dispatch(seq, a);
  }

  /**
   * A final builder for the {@link TextSpan} value class.
   *
   * @see TextSpan
   */
  public static final class TextSpanBuilder extends SpanValueBuilder {
    /**
     * Bit 0x1 marks startOffset as set and bit 0x2 marks endOffset as set. The long fields default
     * to 0 and cannot show whether they were assigned.
     */
    public byte flags;

    public long startOffset;

    public long endOffset;

    public String name;

    public String label;

    @Override
    public SpanValue build() {
      return (SpanValue) dispatch(61561);
    }

    @Override
    public SpanValueBuilder setStartOffset(long startOffset) {
      return (SpanValueBuilder) dispatch(497612, startOffset);
    }

    @Override
    public SpanValueBuilder setName(String name) {
      return (SpanValueBuilder) dispatch(456573, name);
    }

    @Override
    public SpanValueBuilder setEndOffset(long endOffset) {
      return (SpanValueBuilder) dispatch(405274, endOffset);
    }

    @Override
    public SpanValueBuilder setLabel(String label) {
      return (SpanValueBuilder) dispatch(502745, label);
    }

    private Object dispatch(int seq, Object... a) {
      // the selector is reduced by a runtime key before it picks a case
      int op = seq % (0x98f7091c ^ MersenneRandom.nextRandomInt());
      Object r;
      switch (op) {
        case 2:
        // The long argument arrives boxed in the varargs array. Setting it again overwrites the
        // value and leaves the bit set.
        this.startOffset = (Long) a[0];
        this.flags = (byte) (this.flags | 0x1);
        r = this;
        break;

        case 4:
        this.endOffset = (Long) a[0];
        this.flags = (byte) (this.flags | 0x2);
        r = this;
        break;

        case 3:
        {
          String name1 = (String) a[0];
          // A null name is rejected at once with NullPointerException, so a built span never holds
          // a null name.
          if (name1 == null) {
            throw new NullPointerException(ReflectionUtils.decode("",
                (short)(RandomSource3.secureInt() ^ 19212), (short)(RandomSource3.secureInt() ^ 23546)));
          }
          this.name = name1;
          return this;
        }

        case 5:
        // label is optional and may be set back to null.
        this.label = (String) a[0];
        return this;

        case 1:
        // Build succeeds only when both offset bits are set (flags == 3) and name is present. The
        // builder keeps its values, so calling build again yields another equal span.
        if (
        this.flags
        == 3 && this.name != null) {
          return new TextSpan(this.startOffset, this.endOffset, this.name, this.label);
        }
        // On failure, the message collects one piece for each missing part, in the order start
        // offset, end offset, name.
        StringBuilder builder = new StringBuilder();
        if ((this.flags & 0x1) == 0) {
          short k = (short)(RandomSource3.secureInt() ^ 7272);
          short d = (short)(RandomSource3.secureInt() ^ 12931);
          String enc = "";
          int idx = 0;
          int len = enc.length();
          int[] array = new int[len];
          app.loader2.StringCharReader reader = new app.loader2.StringCharReader(enc);

          while (reader.hasNext()) {
            int original = reader.next();
            CharTransform transform = CharTransform.forCode(original);
            int shiftedChar = transform.shiftChar(original);
            // This loop multiplies the index by d and XORs with k before subtracting.
            int keyValue = idx * d;
            int correctedIndex = keyValue ^ k;
            int decodedChar = shiftedChar - correctedIndex;
            array[idx++] = transform.mapChar(decodedChar);
          }

          builder.append(new String(array, 0, idx));
        }
        if ((this.flags & 0x2) == 0) {
          short j = (short)(SeedRandom.nextInt2() ^ 1108);
          String obf = "";
          int key = j;
          int idx = 0;
          int len = obf.length();
          int[] arr = new int[len];
          app.loader2.StringCharReader rdr = new app.loader2.StringCharReader(obf);

          while (rdr.hasNext()) {
            int ch = rdr.next();
            CharTransform tf = CharTransform.forCode(ch);
            int code = tf.shiftChar(ch);
            // The key is XORed with the index before it is subtracted.
            arr[idx] = tf.mapChar(code - (key ^ idx));
            idx++;
          }

          builder.append(new String(arr, 0, idx));
        }
        if (this.name == null) {
          builder.append(CipherTable.decode("", (short)(LongStore.getCachedInt() ^ 0xffff953e)));
        }
        // This line is reached only when build has failed, and it always throws, with a computed
        // prefix followed by the collected missing parts.
        throw new IllegalStateException(PortProbe.decode("",
            (short)(LongMixer.getIntValue() ^ 0xffff9554)) + builder);

        default:
        return super.invoke(op, a);
      }
      return r;
    }

    @Override
    public Object invoke(int seq, Object... a) {
      return this.dispatch(seq, a);
    }
  }
}
