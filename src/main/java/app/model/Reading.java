package app.model;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public final class Reading extends Schema.Record.Value.ReadingBase {

  public final Double score;

  public final int count;

  public final boolean enabled;

  public final int level;

  public final long startTime;

  public final long endTime;

  public Reading(
      Double score,
      int count,
      boolean enabled,
      int level,
      long startTime,
      long endTime) {
    this.score = score;
    this.count = count;
    this.enabled = enabled;
    this.level = level;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  // All accessors go through this switch; the key is reduced by a runtime modulus.
  private Object dispatch(int op, Object... args) {
    switch (op % (0X98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 3 -> {
return endTime;}
        case 6 -> {
return enabled;}
        case 4 -> {
return level;}
        case 2 -> {
return count;}
        case 5 -> {
return startTime;}
        case 1 -> {
return score;}
        case 1861 -> {
            Object o = args[0];
            return
                o == this
                    || o instanceof Schema.Record.Value.ReadingBase other
                        && (this.score == null ? other.getScore() == null : this.score.equals(other.getScore()))
                        && this.count == other.getCount()
                        && this.enabled == other.isEnabled()
                        && this.level == other.getLevel()
                        && this.startTime == other.getStartTime()
                        && this.endTime == other.getEndTime();
        }
        case 2824 -> {
            int h = 1;
            h *= 1000003;
            h ^= score == null ? 0 : score.hashCode();
            h *= 1000003;
            h ^= count;
            h *= 1000003;
            h ^= enabled ? 1231 : 1237;
            h *= 1000003;
            h ^= level;
            h *= 1000003;
            h ^= (int) ((startTime >>> 32) ^ startTime);
            h *= 1000003;
            h ^= (int) ((endTime >>> 32) ^ endTime);
            return h;
        }
        case 4900 -> {
  StringBuilder sb = new StringBuilder();
  // Each loop below decodes an obfuscated string literal.
  short key1 = (short) (MersenneRandom.nextRandomInt() ^ 0x7c30);
  int[] codes1 = new int["".length()];
  StringCharReader reader1 = new StringCharReader("");
  int n1 = 0;
  while (reader1.hasNext()) {
    int ch = reader1.nextCodePoint();
    CharTransform transform = CharTransform.of(ch);
    codes1[n1] = transform.toCodePoint(key1 + key1 + key1 + n1 + transform.toValue(ch));
    n1++;
  }
  sb.append(new String(codes1, 0, n1)).append(score);
  short key2 = (short) (SeedTable.seedHash() ^ 0x5ef4);
  short step2 = (short) (SeedTable.seedHash() ^ 0x6883);
  int[] codes2 = new int["".length()];
  StringCharReader reader2 = new StringCharReader("");
  int n2 = 0;
  while (reader2.hasNext()) {
    int ch = reader2.nextCodePoint();
    CharTransform transform = CharTransform.of(ch);
    codes2[n2] = transform.toCodePoint(transform.toValue(ch) - (n2 * step2 ^ key2));
    n2++;
  }
  sb.append(new String(codes2, 0, n2)).append(count);
  short key3 = (short) (SeedRandom.nextInt2() ^ 0x4cd1);
  int[] codes3 = new int["".length()];
  StringCharReader reader3 = new StringCharReader("");
  int n3 = 0;
  while (reader3.hasNext()) {
    int ch = reader3.nextCodePoint();
    CharTransform transform = CharTransform.of(ch);
    codes3[n3] = transform.toCodePoint(transform.toValue(ch) - (key3 ^ n3));
    n3++;
  }
  sb.append(new String(codes3, 0, n3)).append(enabled)
      .append(CipherTable.reverseRotate("", (short) (RandomSource3.secureInt() ^ 0x71f0))).append(level);
  short key4 = (short) (SeedTable.seedHash() ^ 0x5ae2);
  int[] codes4 = new int["".length()];
  StringCharReader reader4 = new StringCharReader("");
  int n4 = 0;
  while (reader4.hasNext()) {
    int ch = reader4.nextCodePoint();
    CharTransform transform = CharTransform.of(ch);
    int value = transform.toValue(ch);
    codes4[n4] = transform.toCodePoint((CipherTable.keys[n4 % CipherTable.keys.length] ^ key4 + key4 + n4) + value);
    n4++;
  }
  sb.append(new String(codes4, 0, n4)).append(startTime)
      .append(PortProbe.decodeTwoKeys("", (short) (LongStore.getCachedInt() ^ 0xfffffde1),
          (short) (LongStore.getCachedInt() ^ 0xffffd16f))).append(endTime);
  short key5 = (short) (LongStore.getCachedInt() ^ 0xffffa6b1);
  int[] codes5 = new int["".length()];
  StringCharReader reader5 = new StringCharReader("");
  int n5 = 0;
  while (reader5.hasNext()) {
    int ch = reader5.nextCodePoint();
    CharTransform transform = CharTransform.of(ch);
    codes5[n5] = transform.toCodePoint(key5 + n5 + transform.toValue(ch));
    n5++;
  }
  return sb.append(new String(codes5, 0, n5)).toString();
 }
        default -> {
return null;}
    }
  }

  @Override
  public Double getScore() {
    return (Double) this.dispatch(282151);
  }

  @Override
  public int getCount() {
    return (int) this.dispatch(307802);
  }

  @Override
  public long getEndTime() {
    return (long) this.dispatch(215463);
  }

  @Override
  public int getLevel() {
    return (int) this.dispatch(451444);
  }

  @Override
  public boolean equals(Object o) {
    return (boolean) this.dispatch(227581, o);
  }

  @Override
  public long getStartTime() {
    return (long) this.dispatch(66695);
  }

  @Override
  public boolean isEnabled() {
    return (boolean) this.dispatch(451446);
  }

  @Override
  public int hashCode() {
    return (int) this.dispatch(274714);
  }

  @Override
  public String toString() {
    return (String) this.dispatch(471730);
  }

  @Override
  public Object invoke(int dispatchKey, Object... args) {
    return dispatch(dispatchKey, args);
  }

  public static final class Builder extends Schema.Record.Value.ReadingBase.Builder {
    public Double score;

    public int count;

    public boolean enabled;

    public int level;

    public long startTime;

    public long endTime;

    // One bit per required property that has been set.
    public byte setFlags;

    private Object dispatchBuilder(int op, Object... args) {
      switch (op % (0X98f7091c ^ MersenneRandom.nextRandomInt())) {
          case 6 -> {
  this.enabled = (boolean) args[0];
  setFlags |= (byte) 2;
  return this;
 }
          case 5 -> {
  this.level = (int) args[0];
  setFlags |= (byte) 4;
  return this;
 }
          case 4 -> {
  this.endTime = (long) args[0];
  setFlags |= (byte) 16;
  return this;
 }
          case 2 -> {
  this.score = (Double) args[0];
  return this;
 }
          case 1 -> {
            if (setFlags != (byte) 31) {
              StringBuilder missing = new StringBuilder();
              if ((setFlags & (byte) 1) == 0) {
                short key = (short) (SeedGenerator.nextInt() ^ 0xbff);
                short step = (short) (SeedGenerator.nextInt() ^ 0x4dec);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int n = 0;
                while (reader.hasNext()) {
                  int ch = reader.nextCodePoint();
                  CharTransform transform = CharTransform.of(ch);
                  codes[n] = transform.toCodePoint((n * step ^ key) + transform.toValue(ch));
                  n++;
                }
                missing.append(new String(codes, 0, n));
              }
              if ((setFlags & (byte) 2) == 0) {
                short key = (short) (SeedRandom.nextInt2() ^ 0xf10);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int n = 0;
                while (reader.hasNext()) {
                  int ch = reader.nextCodePoint();
                  CharTransform transform = CharTransform.of(ch);
                  codes[n] = transform.toCodePoint(transform.toValue(ch)
                      - (CipherTable.keys[n % CipherTable.keys.length] ^ key + n));
                  n++;
                }
                missing.append(new String(codes, 0, n));
              }
              if ((setFlags & (byte) 4) == 0) {
                missing.append(ReflectiveLoader3.decodeTwoKeys("",
                    (short) (RandomSource3.secureInt() ^ 0x5f20), (short) (RandomSource3.secureInt() ^ 0x75f4)));
              }
              if ((setFlags & (byte) 8) == 0) {
                short key = (short) (RandomSource3.secureInt() ^ 0x52f2);
                short offset = (short) (RandomSource3.secureInt() ^ 0x59c2);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int n = 0;
                while (reader.hasNext()) {
                  int ch = reader.nextCodePoint();
                  CharTransform transform = CharTransform.of(ch);
                  codes[n] = transform.toCodePoint(transform.toValue(ch) - (key + n) + offset);
                  n++;
                }
                missing.append(new String(codes, 0, n));
              }
              if ((setFlags & (byte) 16) == 0) {
                missing.append(CipherTable.decodeShifted("", (short) (SeedRandom.nextInt2() ^ 0x1ec5)));
              }
              StringBuilder messageBuilder = new StringBuilder();
              short key = (short) (MersenneRandom.nextRandomInt() ^ 0x4f11);
              short offset = (short) (MersenneRandom.nextRandomInt() ^ 0x297d);
              int[] codes = new int["".length()];
              StringCharReader reader = new StringCharReader("");
              int n = 0;
              while (reader.hasNext()) {
                int ch = reader.nextCodePoint();
                CharTransform transform = CharTransform.of(ch);
                codes[n] = transform.toCodePoint(key + n + transform.toValue(ch) + offset);
                n++;
              }
              String message = messageBuilder.append(new String(codes, 0, n)).append((Object) missing).toString();
              throw new IllegalStateException(message);
            }
  return new Reading(score, count, enabled, level, startTime, endTime);
 }
          case 7 -> {
  this.startTime = (long) args[0];
  setFlags |= (byte) 8;
  return this;
 }
          case 3 -> {
  this.count = (int) args[0];
  setFlags |= (byte) 1;
  return this;
 }
        default -> {
return null;}
      }
    }

    @Override
    public Schema.Record.Value.ReadingBase build() {
      return (Schema.Record.Value.ReadingBase) this.dispatchBuilder(353971);
    }

    @Override
    public Schema.Record.Value.ReadingBase.Builder setScore(Double score) {
      return (Schema.Record.Value.ReadingBase.Builder) this.dispatchBuilder(333452, score);
    }

    @Override
    public Schema.Record.Value.ReadingBase.Builder setCount(int count) {
      return (Schema.Record.Value.ReadingBase.Builder) this.dispatchBuilder(287283, count);
    }

    @Override
    public Schema.Record.Value.ReadingBase.Builder setEndTime(long endTime) {
      return (Schema.Record.Value.ReadingBase.Builder) this.dispatchBuilder(466834, endTime);
    }

    @Override
    public Schema.Record.Value.ReadingBase.Builder setLevel(int level) {
      return (Schema.Record.Value.ReadingBase.Builder) this.dispatchBuilder(102605, level);
    }

    @Override
    public Schema.Record.Value.ReadingBase.Builder setEnabled(boolean enabled) {
      return (Schema.Record.Value.ReadingBase.Builder) this.dispatchBuilder(184686, enabled);
    }

    @Override
    public Schema.Record.Value.ReadingBase.Builder setStartTime(long startTime) {
      return (Schema.Record.Value.ReadingBase.Builder) this.dispatchBuilder(56437, startTime);
    }

    @Override
    public Object invoke(int dispatchKey, Object... args) {
      return dispatchBuilder(dispatchKey, args);
    }
  }
}
