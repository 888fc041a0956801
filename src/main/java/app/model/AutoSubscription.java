package app.model;

import java.util.List;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveLoader3;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public final class AutoSubscription extends Subscription {
  public final app.model.Origin source;

  public final List<java.lang.String> names;

  public final List<java.lang.String> values;

  public final java.lang.Boolean enabled;

  public final app.model.Mode kind;

  public final List<java.lang.String> labels;

  public final int limit;

  public AutoSubscription(
      app.model.Origin source,
      List<java.lang.String> names,
      List<java.lang.String> values,
      java.lang.Boolean enabled,
      app.model.Mode kind,
      List<java.lang.String> labels,
      int limit) {
    this.source = source;
    this.names = names;
    this.values = values;
    this.enabled = enabled;
    this.kind = kind;
    this.labels = labels;
    this.limit = limit;
  }

  @Override
  public app.model.Origin getSource() {
    return source;
  }

  @Override
  public List<java.lang.String> getNames() {
    return names;
  }

  @Override
  public List<java.lang.String> getValues() {
    return values;
  }

  @Override
  public java.lang.Boolean getEnabled() {
    return enabled;
  }

  @Override
  public app.model.Mode getKind() {
    return kind;
  }

  @Override
  public List<java.lang.String> getLabels() {
    return labels;
  }

  @Override
  public int getLimit() {
    return limit;
  }

  @Override
  public Builder toBuilder() {
    return new GeneratedBuilder(this);
  }

  @Override
  public java.lang.String toString() {
    // The separators are stored encoded and decoded character by character.
    StringBuilder builder = new StringBuilder();
    short shift = (short) (RandomSource3.key() ^ 0x27cb);
    int[] codes = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int count = 0;
    while (reader.hasNext()) {
      int ch = reader.next();
      CharTransform transform = CharTransform.forChar(ch);
      codes[count] = transform.fromCode(shift + shift + shift + count + transform.toCode(ch));
      count++;
    }
    builder.append(new java.lang.String(codes, 0, count)).append(source);

    short base2 = (short) (SeedRandom.key() ^ 0x72af);
    short step2 = (short) (SeedRandom.key() ^ 0x14aa);
    int[] codes2 = new int["".length()];
    StringCharReader reader2 = new StringCharReader("");
    int count2 = 0;
    while (reader2.hasNext()) {
      int ch = reader2.next();
      CharTransform transform = CharTransform.forChar(ch);
      codes2[count2] = transform.fromCode(transform.toCode(ch) - (count2 * step2 ^ base2));
      count2++;
    }
    builder.append(new java.lang.String(codes2, 0, count2)).append(names)
        .append(ReflectionHelper2.decode("", (short) (RandomSource.key() ^ 0xffffd45f)))
        .append(values);

    short shift3 = (short) (SeedGenerator.key() ^ 0xe05);
    int[] codes3 = new int["".length()];
    StringCharReader reader3 = new StringCharReader("");
    int count3 = 0;
    while (reader3.hasNext()) {
      int ch = reader3.next();
      CharTransform transform = CharTransform.forChar(ch);
      codes3[count3] = transform.fromCode(transform.toCode(ch) - (shift3 + count3));
      count3++;
    }
    builder.append(new java.lang.String(codes3, 0, count3)).append(enabled)
        .append(ReflectionUtils.decode("", (short) (RandomSource.key() ^ 0xffffbad8)))
        .append(kind);

    short base4 = (short) (MersenneRandom.key() ^ 0x7796);
    short step4 = (short) (MersenneRandom.key() ^ 0x7e9c);
    int[] codes4 = new int["".length()];
    StringCharReader reader4 = new StringCharReader("");
    int count4 = 0;
    while (reader4.hasNext()) {
      int ch = reader4.next();
      CharTransform transform = CharTransform.forChar(ch);
      int code = transform.toCode(ch);
      codes4[count4] = transform.fromCode(
          (CipherTable.table[count4 % CipherTable.table.length] ^ base4 + base4 + count4 * step4) + code);
      count4++;
    }
    return builder.append(new java.lang.String(codes4, 0, count4)).append(labels)
        .append(ReflectionUtils.unscramble("", (short) (RandomSource3.key() ^ 0x1430)))
        .append(limit)
        .append(ContextResolver.decode("", (short) (RandomSource.key() ^ 0xffff890b)))
        .toString();
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof app.model.Subscription) {
      app.model.Subscription that = (app.model.Subscription) o;
      return this.source.equals(that.getSource())
          && (this.names == null ? that.getNames() == null : this.names.equals(that.getNames()))
          && (this.values == null ? that.getValues() == null : this.values.equals(that.getValues()))
          && (this.enabled == null ? that.getEnabled() == null : this.enabled.equals(that.getEnabled()))
          && (this.kind == null ? that.getKind() == null : this.kind.equals(that.getKind()))
          && (this.labels == null ? that.getLabels() == null : this.labels.equals(that.getLabels()))
          && this.limit == that.getLimit();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.source.hashCode();
    h *= 1000003;
    h ^= (names == null) ? 0 : this.names.hashCode();
    h *= 1000003;
    h ^= (values == null) ? 0 : this.values.hashCode();
    h *= 1000003;
    h ^= (enabled == null) ? 0 : this.enabled.hashCode();
    h *= 1000003;
    h ^= (kind == null) ? 0 : this.kind.hashCode();
    h *= 1000003;
    h ^= (labels == null) ? 0 : this.labels.hashCode();
    h *= 1000003;
    h ^= this.limit;
    return h;
  }

  // Routes an encoded call id to the matching member; unknown ids yield null.
  @Override
  public java.lang.Object dispatch(int code, java.lang.Object... args) {
    switch (code % (0x98f7091c ^ MersenneRandom.key())) {
      case 2:
        return enabled;
      case 3:
        return kind;
      case 5:
        return source;
      case 7:
        return limit;
      case 8:
        return toBuilder();
      case 1861:
        return equals(args[0]);
      case 2824:
        return hashCode();
      case 4900:
        return toString();
      default:
        return null;
    }
  }

  public static final class GeneratedBuilder extends Builder {
    public app.model.Origin source;
    public List<java.lang.String> names;
    public List<java.lang.String> values;
    public java.lang.Boolean enabled;
    public app.model.Mode kind;
    public List<java.lang.String> labels;
    public int limit;
    public byte set$0;
    public GeneratedBuilder() {
    }
    public GeneratedBuilder(app.model.Subscription source) {
      this.source = source.getSource();
      this.names = source.getNames();
      this.values = source.getValues();
      this.enabled = source.getEnabled();
      this.kind = source.getKind();
      this.labels = source.getLabels();
      this.limit = source.getLimit();
      set$0 = (byte) 0x1;
    }
    @Override
    public Builder setSource(app.model.Origin source) {
      if (source == null) {
        throw new NullPointerException(RuntimeHelper.decode("",
            (short) (SeedGenerator.key() ^ 0x1d69),
            (short) (SeedGenerator.key() ^ 0x334b)));
      }
      this.source = source;
      return this;
    }
    @Override
    public Builder setNames(List<java.lang.String> names) {
      this.names = names;
      return this;
    }
    @Override
    public Builder setValues(List<java.lang.String> values) {
      this.values = values;
      return this;
    }
    @Override
    public Builder setEnabled(java.lang.Boolean enabled) {
      this.enabled = enabled;
      return this;
    }
    @Override
    public Builder setKind(app.model.Mode kind) {
      this.kind = kind;
      return this;
    }
    @Override
    public Builder setLabels(List<java.lang.String> labels) {
      this.labels = labels;
      return this;
    }
    @Override
    public Builder setLimit(int limit) {
      this.limit = limit;
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public app.model.Subscription build() {
      if (set$0 != 0x1 || source == null) {
        StringBuilder missing = new StringBuilder();
        if (source == null) {
          missing.append(ReflectiveLoader3.decode("",
              (short) (LongStore.key() ^ 0xffffd999),
              (short) (LongStore.key() ^ 0xffffce20)));
        }
        if ((set$0 & 0x1) == 0) {
          missing.append(ContextResolver.decodeWithKeys("",
              (short) (SeedRandom.key() ^ 0x1a8b),
              (short) (SeedRandom.key() ^ 0x2088)));
        }
        short shift = (short) (SeedGenerator.key() ^ 0x4523);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int count = 0;
        while (reader.hasNext()) {
          int ch = reader.next();
          CharTransform transform = CharTransform.forChar(ch);
          codes[count] = transform.fromCode(transform.toCode(ch) - (shift + shift + count));
          count++;
        }
        throw new IllegalStateException(new java.lang.String(codes, 0, count) + missing);
      }
      return new AutoSubscription(
          source,
          names,
          values,
          enabled,
          kind,
          labels,
          limit);
    }

    // Routes an encoded call id to the matching setter or build; unknown ids yield null.
    @Override
    public java.lang.Object dispatch(int code, java.lang.Object... args) {
      switch (code % (0x98f7091c ^ MersenneRandom.key())) {
        case 1:
          return build();
        case 3:
          return setEnabled((java.lang.Boolean) args[0]);
        case 4:
          return setKind((app.model.Mode) args[0]);
        case 6:
          return setSource((app.model.Origin) args[0]);
        case 8:
          return setLimit((Integer) args[0]);
        default:
          return null;
      }
    }
  }

}
