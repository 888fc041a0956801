package app.model;

import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public final class Label extends Schema.Record.Value.LabelBase {

  public final String label;

  public Label(String label) {
    this.label = label;
  }

  // All accessors go through this switch; the key is reduced by a runtime modulus.
  private Object dispatch(int op, Object... args) {
    switch (op % (0X98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1 -> {
return this.label;}
        case 4900 -> {
  StringBuilder sb = new StringBuilder();
  // Each loop below decodes an obfuscated string literal.
  short key1 = (short) (SeedGenerator.nextInt() ^ 0x4a48);
  short offset1 = (short) (SeedGenerator.nextInt() ^ 0x6de);
  int[] codes1 = new int["".length()];
  StringCharReader reader1 = new StringCharReader("");
  int n1 = 0;
  while (reader1.hasNext()) {
    int ch = reader1.nextCodePoint();
    CharTransform transform = CharTransform.of(ch);
    codes1[n1] = transform.toCodePoint(transform.toValue(ch) - (key1 + n1) - offset1);
    n1++;
  }
  sb.append(new String(codes1, 0, n1)).append(this.label);
  short key2 = (short) (SeedGenerator.nextInt() ^ 0x1c8d);
  int[] codes2 = new int["".length()];
  StringCharReader reader2 = new StringCharReader("");
  int n2 = 0;
  while (reader2.hasNext()) {
    int ch = reader2.nextCodePoint();
    CharTransform transform = CharTransform.of(ch);
    codes2[n2] = transform.toCodePoint(transform.toValue(ch) - (key2 + key2 + key2 + n2));
    n2++;
  }
  return sb.append(new String(codes2, 0, n2)).toString();
}
        case 1861 -> {
            Object o = args[0];
            return
              o == this
                  || o instanceof Schema.Record.Value.LabelBase
                      && this.label.equals(((Schema.Record.Value.LabelBase) o).getLabel());
        }
        case 2824 -> {
return this.label.hashCode() ^ 1000003;}
        default -> {
return null;}
    }
  }

  @Override
  public String getLabel() {
    return (String) this.dispatch(338581);
  }

  @Override
  public boolean equals(Object o) {
    return (boolean) this.dispatch(499471, o);
  }

  @Override
  public int hashCode() {
    return (int) this.dispatch(95164);
  }

  @Override
  public String toString() {
    return (String) this.dispatch(394780);
  }

  @Override
  public Object invoke(int dispatchKey, Object... args) {
    return dispatch(dispatchKey, args);
  }

  public static final class Builder extends Schema.Record.Value.LabelBase.Builder {
    public String label;

    private Object dispatchBuilder(int op, Object... args) {
      switch (op % (0X98f7091c ^ MersenneRandom.nextRandomInt())) {
          case 2 -> {
  String label = (String) args[0];
  if (label == null) {
    throw new NullPointerException(PortProbe.decodeShort("", (short) (RandomSource3.secureInt() ^ 0x4528)));
  }
  this.label = label;
  return this;
 }
          case 1 -> {
            String label = this.label;
            if (label == null) {
              throw new IllegalStateException(ContextResolver.xorDecode("", (short) (SeedRandom.nextInt2() ^ 0x2609))
                  + ReflectionUtils.unscramble("", (short) (SeedTable.seedHash() ^ 0x29bf),
                      (short) (SeedTable.seedHash() ^ 0x65c0)));
            }
  return new Label(label);
 }
        default -> {
return null;}
      }
    }

    @Override
    public Schema.Record.Value.LabelBase build() {
      return (Schema.Record.Value.LabelBase) this.dispatchBuilder(328321);
    }

    @Override
    public Schema.Record.Value.LabelBase.Builder setLabel(String label) {
      return (Schema.Record.Value.LabelBase.Builder) this.dispatchBuilder(353972, label);
    }

    @Override
    public Object invoke(int dispatchKey, Object... args) {
      return dispatchBuilder(dispatchKey, args);
    }
  }
}
