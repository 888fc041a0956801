/*
 * Holds an immutable packet of nine values (start time, code, header, size, byte payload, label,
 * offset, extra and options) and serves them, plus equality, hashing and a text form, through one
 * private compute method. That method switches on an operation code reduced by a runtime modulus.
 * Every public getter and Object override forwards a fixed code to compute, and dispatch lets
 * callers pass a code directly. The nested Builder collects the same values through setters routed
 * the same way. On build it checks that the three numeric values were set and only then constructs
 * the packet.
 */
package app.packet;

import java.util.Arrays;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.KeySource;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;
import app.loader2.TextDecoder;

public final class PacketImpl extends Packet {
  public final long startTime;
  public final Integer code;
  public final Header2 header;
  public final long size;
  /**
   * The array is stored as given and returned as is by the payload case, so changing its contents
   * later changes what equals, hashCode and toString see.
   */
  public final byte[] payload;
  public final String label;
  public final long offset;
  public final Extra extra;
  public final Options options;

  public PacketImpl(long startTime, Integer code, Header2 header, long size, byte[] payload, String label, long offset, Extra extra, Options options) {
    this.startTime = startTime;
    this.code = code;
    this.header = header;
    this.size = size;
    this.payload = payload;
    this.label = label;
    this.offset = offset;
    this.extra = extra;
    this.options = options;
  }

  // Selects the operation by its code reduced with the runtime modulus
  private Object compute(int op, Object... args) {
    // The divisor comes from MersenneRandom at call time, so which case a code reaches depends on
    // that value. A code whose remainder matches no case falls through to the final return null.
    switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1: {
        return header;
      }
      case 2: {
        return code;
      }
      case 3: {
        return startTime;
      }
      case 4: {
        return size;
      }
      case 5: {
        return options;
      }
      case 6: {
        return extra;
      }
      case 7: {
        return payload;
      }
      case 8: {
        return label;
      }
      case 9: {
        return offset;
      }
      case 1861: {
        Object obj = ((Object) (args[0]));
        boolean ret = true;
        // Accepts any Packet, not only PacketImpl. Primitive longs are compared with ==, nullable
        // objects with null-safe equals, and the payload by content via Arrays.equals. The other
        // side's payload field is read directly when it is a PacketImpl and through getPayload
        // otherwise.
        ret = ret && (obj == this || (obj instanceof Packet && (startTime == ((Packet) obj).getStartTime() && (code == null ? ((Packet) obj).getCode() == null : code.equals(((Packet) obj).getCode())) && (header == null ? ((Packet) obj).getHeader() == null : header.equals(((Packet) obj).getHeader())) && size == ((Packet) obj).getSize() && Arrays.equals(payload, obj instanceof PacketImpl ? ((PacketImpl) obj).payload : ((Packet) obj).getPayload()) && (label == null ? ((Packet) obj).getLabel() == null : label.equals(((Packet) obj).getLabel())) && offset == ((Packet) obj).getOffset() && (extra == null ? ((Packet) obj).getExtra() == null : extra.equals(((Packet) obj).getExtra())) && (options == null ? ((Packet) obj).getOptions() == null : options.equals(((Packet) obj).getOptions())))));

        return ret;
      }
      case 2824: {
        int h = 1;
        h *= 1000003;
        // Each long is folded to an int by XOR of its high and low halves. For example, startTime
        // 0x100000002 gives 1 ^ 0x100000002 = 0x100000003, which truncates to 3. Each step
        // multiplies by 1000003 before mixing in the next value, so the order of the fields
        // affects the result.
        h ^= (int) ((startTime >>> 32) ^ startTime);
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (header == null) ? 0 : header.hashCode();
        h *= 1000003;
        h ^= (int) ((size >>> 32) ^ size);
        h *= 1000003;
        // Hashes the payload by content, in line with the Arrays.equals comparison, so packets
        // that compare equal also hash alike.
        h ^= Arrays.hashCode(payload);
        h *= 1000003;
        h ^= (label == null) ? 0 : label.hashCode();
        h *= 1000003;
        h ^= (int) ((offset >>> 32) ^ offset);
        h *= 1000003;
        h ^= (extra == null) ? 0 : extra.hashCode();
        h *= 1000003;
        h ^= (options == null) ? 0 : options.hashCode();

        return h;
      }
      case 4900: {
        // Builds the text by alternating decoded separator pieces with each value in this order:
        // start time, code, header, size, payload, label, offset, extra, options.
        StringBuilder cipherText = new StringBuilder();
        // Each block below decodes one obfuscated piece of the text
        {
          // Each inline block derives a short key from a runtime source XOR a constant. It then
          // maps every code point of its source string through CharTransform, offset by the key
          // combined with the position, so the same character maps differently at each index.
          short key = (short) (RandomSource.getSeedInt() ^ 0xffffa9b7);
          int[] codePoints = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int length = 0;
          while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.forCode(codePoint);
            codePoints[length] = transform.map(transform.delta(codePoint) - (key ^ length));
            length++;
          }
          cipherText.append(new String(codePoints, 0, length));
        }
        cipherText.append(this.startTime);
        cipherText.append(CipherTable.decode("", (short) (RandomSource3.secureInt() ^ 0x5a28)));
        cipherText.append(this.code);
        cipherText.append(TextDecoder.decode("", (short) (SeedTable.seedHash() ^ 0x748)));
        cipherText.append(this.header);
        cipherText.append(StringDecoder.decodeWithTwoKeys("", (short) (KeySource.getInt() ^ 0x799f), (short) (KeySource.getInt() ^ 0x13c0)));
        cipherText.append(this.size);
        {
          short key = (short) (RandomSource3.secureInt() ^ 0x1a59);
          int[] codePoints = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int length = 0;
          while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.forCode(codePoint);
            codePoints[length] = transform.map(key + length + transform.delta(codePoint));
            length++;
          }
          cipherText.append(new String(codePoints, 0, length));
        }
        // Arrays.toString prints the byte values, for example [1, 2], rather than the array's
        // identity, and prints null for a null payload.
        cipherText.append(Arrays.toString(this.payload));
        {
          short key = (short) (RandomSource3.secureInt() ^ 0x26c6);
          int[] codePoints = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int length = 0;
          while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.forCode(codePoint);
            codePoints[length] = transform.map((key ^ length) + transform.delta(codePoint));
            length++;
          }
          cipherText.append(new String(codePoints, 0, length));
        }
        // StringBuilder.append of a null label or null object value appends the text null instead
        // of failing.
        cipherText.append(this.label);
        cipherText.append(TextDecoder.decodeWithTwoKeys("", (short) (SeedGenerator.nextInt() ^ 0x7e48), (short) (SeedGenerator.nextInt() ^ 0x663e)));
        cipherText.append(this.offset);
        cipherText.append(StringDecoder.decode("", (short) (KeySource.getInt() ^ 0x11f0)));
        cipherText.append(this.extra);
        {
          short firstKey = (short) (SeedGenerator.nextInt() ^ 0x5043);
          short secondKey = (short) (SeedGenerator.nextInt() ^ 0x66f2);
          int[] codePoints = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int length = 0;
          while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.forCode(codePoint);
            codePoints[length] = transform.map(transform.delta(codePoint) - (firstKey + length) - secondKey);
            length++;
          }
          cipherText.append(new String(codePoints, 0, length));
        }
        cipherText.append(this.options);
        cipherText.append(CipherTable.decodeAlternate("", (short) (LongMixer.getIntValue() ^ 0xffffa046)));

        return cipherText.toString();
      }
    }
    // Reached for any code whose remainder matches no case. Callers that cast the result to long
    // would then fail with a NullPointerException on unboxing.
    return null;
  }

  @Override
  public Header2 getHeader() {
    return (Header2) compute(102601);
  }

  @Override
  public Integer getCode() {
    return (Integer) compute(179552);
  }

  @Override
  public long getStartTime() {
    // The cast unboxes the Long that compute boxed from the primitive field, so it only succeeds
    // when the code lands on the case returning a long.
    return (long) compute(107733);
  }

  @Override
  public long getSize() {
    return (long) compute(220594);
  }

  @Override
  public boolean equals(Object obj) {
    // Passes the other object as the single vararg, which the equality case reads as args[0].
    return (boolean) compute(12121, obj);
  }

  @Override
  public Options getOptions() {
    return (Options) compute(287285);
  }

  @Override
  public Extra getExtra() {
    return (Extra) compute(143646);
  }

  @Override
  public byte[] getPayload() {
    // Returns the stored array itself, not a copy, so callers share it with this packet.
    return (byte[]) compute(194947);
  }

  @Override
  public int hashCode() {
    return (int) compute(156724);
  }

  @Override
  public String getLabel() {
    return (String) compute(492488);
  }

  @Override
  public long getOffset() {
    return (long) compute(138519);
  }

  @Override
  public String toString() {
    return (String) compute(364000);
  }

  @Override
  public Object dispatch(int op, Object... args) {
    // Gives holders of a Packet reference access to compute, so any op code, including those the
    // named methods use, can be sent with arbitrary arguments.
    return compute(op, args);
  }

  /**
   * Mutable collector whose setters each store one value and return this for chaining. build runs
   * the validation case and creates a PacketImpl from the current values.
   */
  public static final class Builder extends Packet.PacketBuilder {
    /**
     * The three numeric values are boxed Long so that null can mark them as never set. The other
     * six may stay null and the packet still builds.
     */
    public Long startTime;
    public Integer code;
    public Header2 header;
    public Long size;
    public byte[] payload;
    public String label;
    public Long offset;
    public Extra extra;
    public Options options;

    // Selects the operation by its code reduced with the runtime modulus
    private Object compute(int op, Object... args) {
      switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          // Validate non-null fields
          String missing = "";
          // Each absent required value appends its own decoded piece to missing, in the order
          // start time, size, offset. The message therefore lists every absent value rather than
          // stopping at the first.
          if (startTime == null) {
            StringBuilder message = new StringBuilder().append(missing);
            short firstKey = (short) (LongStore.getCachedInt() ^ 0xffffcefe);
            short secondKey = (short) (LongStore.getCachedInt() ^ 0xffffa97a);
            int[] codePoints = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
              int codePoint = reader.next();
              CharTransform transform = CharTransform.forCode(codePoint);
              codePoints[length] = transform.map(transform.delta(codePoint) - (firstKey + length) + secondKey);
              length++;
            }
            missing = message.append(new String(codePoints, 0, length)).toString();
          }
          if (size == null) {
            missing = missing + CipherTable.decodeShifted("", (short) (LongMixer.getIntValue() ^ 0xfffff55e));
          }
          if (offset == null) {
            StringBuilder message = new StringBuilder().append(missing);
            short firstKey = (short) (RandomSource3.secureInt() ^ 0x3141);
            short secondKey = (short) (RandomSource3.secureInt() ^ 0x3601);
            int[] codePoints = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
              int codePoint = reader.next();
              CharTransform transform = CharTransform.forCode(codePoint);
              codePoints[length] = transform.map(firstKey + length + transform.delta(codePoint) + secondKey);
              length++;
            }
            missing = message.append(new String(codePoints, 0, length)).toString();
          }
          // Builds only when nothing was appended. The builder keeps its values, so calling build
          // again yields another packet with the same contents.
          if (missing.isEmpty()) {
            return new PacketImpl(
                this.startTime,
                this.code,
                this.header,
                this.size,
                this.payload,
                this.label,
                this.offset,
                this.extra,
                this.options
            );
          }

          StringBuilder message = new StringBuilder();
          short key = (short) (RandomSource.getSeedInt() ^ 0xffffa375);
          int[] codePoints = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int length = 0;
          while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.forCode(codePoint);
            codePoints[length] = transform.map(key + key + key + length + transform.delta(codePoint));
            length++;
          }
          // Otherwise a decoded prefix followed by the collected pieces becomes the
          // IllegalStateException message, and no packet is created.
          throw new IllegalStateException(message.append(new String(codePoints, 0, length)).append(missing).toString());
        }
        case 2: {
          header = (Header2) args[0];

          return this;
        }
        case 3: {
          code = (Integer) args[0];

          return this;
        }
        case 4: {
          // The (long) cast unboxes the Long that setStartTime autoboxed, and the assignment
          // reboxes it into the Long field. The size and offset cases work the same way.
          startTime = (long) (args[0]);

          return this;
        }
        case 5: {
          size = (long) (args[0]);

          return this;
        }
        case 6: {
          options = (Options) args[0];

          return this;
        }
        case 7: {
          extra = (Extra) args[0];

          return this;
        }
        case 8: {
          payload = (byte[]) args[0];

          return this;
        }
        case 9: {
          label = (String) args[0];

          return this;
        }
        case 10: {
          offset = (long) (args[0]);

          return this;
        }
      }
      return null;
    }

    @Override
    public Packet build() {
      // The validation case either returns a new PacketImpl or throws, so the cast only sees a
      // Packet when the code reaches that case.
      return (Packet) compute(302671);
    }

    @Override
    public Packet.PacketBuilder setHeader(Header2 header) {
      return (Packet.PacketBuilder) compute(123122, header);
    }

    @Override
    public Packet.PacketBuilder setCode(Integer code) {
      return (Packet.PacketBuilder) compute(10263, code);
    }

    @Override
    public Packet.PacketBuilder setStartTime(long startTime) {
      // The primitive argument is autoboxed into the varargs array before compute unboxes it
      // again.
      return (Packet.PacketBuilder) compute(66694, startTime);
    }

    @Override
    public Packet.PacketBuilder setSize(long size) {
      return (Packet.PacketBuilder) compute(82085, size);
    }

    @Override
    public Packet.PacketBuilder setOptions(Options options) {
      return (Packet.PacketBuilder) compute(5136, options);
    }

    @Override
    public Packet.PacketBuilder setExtra(Extra extra) {
      return (Packet.PacketBuilder) compute(241117, extra);
    }

    @Override
    public Packet.PacketBuilder setPayload(byte[] payload) {
      return (Packet.PacketBuilder) compute(215468, payload);
    }

    @Override
    public Packet.PacketBuilder setLabel(String label) {
      return (Packet.PacketBuilder) compute(451449, label);
    }

    @Override
    public Packet.PacketBuilder setOffset(long offset) {
      return (Packet.PacketBuilder) compute(256510, offset);
    }

    @Override
    public Object dispatch(int op, Object... args) {
      return compute(op, args);
    }
  }
}
