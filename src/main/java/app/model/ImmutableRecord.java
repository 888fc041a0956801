/*
 * An immutable record implementing Origin holds five references (a values list, a key, a source, a
 * config and a labels list) and exposes them through getters, equality, hashing and a text form.
 * The nested Builder collects the fields through chained setters, and its build() creates a record
 * only when both config and labels are set. That rule lets equals and hashCode dereference those
 * two without null checks, while values, key and source may stay null. Both the record and the
 * builder also answer a numeric dispatch whose divisor is read from LongMixer at call time.
 */
package app.model;

import java.util.List;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.LoadParams.Source;
import app.loader2.LoadParams.Request.Options.Subscription.Origin;
import app.loader2.LoadParams.Request.Options.Subscription.Origin.BaseBuilder;
import app.loader2.LoadParams.Request.Options.Subscription.Origin.Config;
import app.loader2.LoadParams.Request.Options.Subscription.Origin.TreeNodeValue;

/**
 * The fields are public and final, but the two lists are stored by reference, so a caller that
 * keeps the list it passed in can still change what the record reports.
 */
public final class ImmutableRecord extends Origin {
    public final List values;
    public final TreeNodeValue key;
    public final Source source;
    public final Config config;
    public final List labels;

    /**
     * Stores the arguments as given with no null check; config and labels must be non-null for
     * equals and hashCode to work, and Builder.build() enforces that.
     */
    public ImmutableRecord(List values, TreeNodeValue key, Source source, Config config, List labels) {
        this.values = values;
        this.key = key;
        this.source = source;
        this.config = config;
        this.labels = labels;
    }

    @Override
    public List getValues() {
        return values;
    }

    @Override
    public TreeNodeValue getKey() {
        return key;
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public List getLabels() {
        return labels;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if (o instanceof Origin) {
            // Compares against any Origin through its getters rather than its fields, so a record
            // can equal another Origin implementation that holds equal members; the checks run in
            // the order values, key, source, config, labels and stop at the first mismatch.
            Origin that = (Origin) o;
            if (values == null ? that.getValues() == null : values.equals(that.getValues())) {
                if (key == null ? that.getKey() == null : key.equals(that.getKey())) {
                    if (source == null ? that.getSource() == null : source.equals(that.getSource())) {
                        // Config and labels are called directly, without the null guards used for
                        // the first three members, relying on the builder's non-null rule.
                        if (config.equals(that.getConfig())) {
                            if (labels.equals(that.getLabels())) {
                                result = true;
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Applies multiply-then-XOR over the same five members that equals compares, with a null
        // member contributing 0, so equal records give equal hashes. Example: with values null, h
        // goes 1 → 1000003 → 1000003 ^ 0 = 1000003, and the next multiply by 1000003 passes the
        // int range and wraps, which int arithmetic allows.
        int h = 1;
        h = h * 1000003;
        h = h ^ (values == null ? 0 : values.hashCode());
        h = h * 1000003;
        h = h ^ (key == null ? 0 : key.hashCode());
        h = h * 1000003;
        h = h ^ (source == null ? 0 : source.hashCode());
        h = h * 1000003;
        // There is no null check here or for labels, matching equals.
        h = h ^ config.hashCode();
        h = h * 1000003;
        h = h ^ labels.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // The text is five pieces, each produced by a character loop, interleaved with values,
        // key, source, config and labels in that order, and one more piece appended after labels.
        StringBuilder builder = new StringBuilder();
        // The cast keeps only the low 16 bits of the seed XOR constant, as a signed short.
        short s = (short) (LongStore.getSeedInt() ^ 0x6ff5);
        // Sized to the literal's length; the loop fills one entry per character read, and the
        // String is built only from the i1 entries filled.
        int[] chars1 = new int["".length()];
        StringCharReader reader1 = new StringCharReader("");
        int i1 = 0;
        while (reader1.hasNext()) {
            int c = reader1.next();
            CharTransform t = CharTransform.of(c);
            // Java binds + tighter than ^, so the shift is KEY[i1 % KEY.length] ^ (s + i1); the
            // modulo wraps the key index when a literal is longer than the table.
            chars1[i1] = t.decode(t.encode(c) - (CipherTable.KEY[i1 % CipherTable.KEY.length] ^ s + i1));
            i1++;
        }
        builder.append(new String(chars1, 0, i1)).append(values);

        short s1 = (short) (MersenneRandom.getSeedInt() ^ 0xffff8906);
        short s2 = (short) (MersenneRandom.getSeedInt() ^ 0xffffb9d5);
        int[] chars2 = new int["".length()];
        StringCharReader reader2 = new StringCharReader("");
        int i2 = 0;
        while (reader2.hasNext()) {
            int c = reader2.next();
            CharTransform t = CharTransform.of(c);
            chars2[i2] = t.decode(t.encode(c)
                    - (CipherTable.KEY[i2 % CipherTable.KEY.length] ^ i2 * s2 + s1));
            i2++;
        }
        builder.append(new String(chars2, 0, i2)).append(key);

        short s3 = (short) (SeedTable.getSeedInt() ^ 0x70d8);
        short s4 = (short) (SeedTable.getSeedInt() ^ 0xe41);
        int[] chars3 = new int["".length()];
        StringCharReader reader3 = new StringCharReader("");
        int i3 = 0;
        while (reader3.hasNext()) {
            int c = reader3.next();
            CharTransform t = CharTransform.of(c);
            // This loop uses no key table: each character's encoded value moves by s4 - (s3 + i3).
            chars3[i3] = t.decode(t.encode(c) - (s3 + i3) + s4);
            i3++;
        }
        // The piece before config comes from CipherTable.decode with its own seed-derived short
        // instead of an inline loop.
        builder.append(new String(chars3, 0, i3)).append(source)
                .append(CipherTable.decode("", (short) (LongStore.getSeedInt() ^ 0x6539))).append(config);

        short s5 = (short) (SeedTable.getSeedInt() ^ 0x3ad4);
        short s6 = (short) (SeedTable.getSeedInt() ^ 0x2331);
        int[] chars4 = new int["".length()];
        StringCharReader reader4 = new StringCharReader("");
        int i4 = 0;
        while (reader4.hasNext()) {
            int c = reader4.next();
            CharTransform t = CharTransform.of(c);
            // Adds s5 + s6 + i4 to each encoded value, the opposite direction from the subtracting
            // loops above.
            chars4[i4] = t.decode(s5 + i4 + t.encode(c) + s6);
            i4++;
        }
        builder.append(new String(chars4, 0, i4)).append(labels);

        short s7 = (short) (SeedGenerator.getSeedInt() ^ 0xfffff614);
        int[] chars5 = new int["".length()];
        StringCharReader reader5 = new StringCharReader("");
        int i5 = 0;
        while (reader5.hasNext()) {
            int c = reader5.next();
            CharTransform t = CharTransform.of(c);
            // s7 is added three times plus the index before decoding; this piece is appended after
            // labels.
            chars5[i5] = t.decode(s7 + s7 + s7 + i5 + t.encode(c));
            i5++;
        }
        return builder.append(new String(chars5, 0, i5)).toString();
    }

    // Looks up a member by its numeric code.
    @Override
    public Object dispatch(int code, Object... args) {
        // The divisor is recomputed on each call from LongMixer's seed; a negative code gives a
        // negative remainder in Java and so falls to default, returning null.
        switch (code % (0x98f7091c ^ LongMixer.getSeedInt())) {
            case 1:
                return source;
            case 3:
                return key;
            case 4:
                return config;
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

    /**
     * A mutable, unsynchronized collector for a record; setters return the builder for chaining,
     * and every field stays null until it is set.
     */
    public static final class Builder extends BaseBuilder {
        public List values;
        public TreeNodeValue key;
        public Source source;
        public Config config;
        public List labels;

        @Override
        public BaseBuilder setValues(List values) {
            this.values = values;
            return this;
        }

        @Override
        public BaseBuilder setKey(TreeNodeValue key) {
            this.key = key;
            return this;
        }

        @Override
        public BaseBuilder setSource(Source source) {
            this.source = source;
            return this;
        }

        @Override
        public BaseBuilder setConfig(Config config) {
            // Rejects null at once with a NullPointerException instead of waiting for build();
            // only config and labels are guarded this way.
            if (config != null) {
                this.config = config;
                return this;
            }
            short s = (short) (RandomSource3.getSeedInt() ^ 0x44ee);
            short s1 = (short) (RandomSource3.getSeedInt() ^ 0x45a7);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int i = 0;
            while (reader.hasNext()) {
                int c = reader.next();
                CharTransform t = CharTransform.of(c);
                // The grouping is ((i * s1) ^ s) + encoded value, so each position gets a
                // different offset.
                chars[i] = t.decode((i * s1 ^ s) + t.encode(c));
                i++;
            }
            // The exception message comes from the loop above, and the builder's config is left
            // unchanged.
            throw new NullPointerException(new String(chars, 0, i));
        }

        @Override
        public BaseBuilder setLabels(List labels) {
            if (labels != null) {
                this.labels = labels;
                return this;
            }
            short s = (short) (SeedRandom.getSeedInt() ^ 0x69f3);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int i = 0;
            while (reader.hasNext()) {
                int c = reader.next();
                CharTransform t = CharTransform.of(c);
                chars[i] = t.decode(t.encode(c) - (s + s + s + i));
                i++;
            }
            throw new NullPointerException(new String(chars, 0, i));
        }

        @Override
        public Origin build() {
            // Catches the case where setConfig or setLabels was never called, since their null
            // checks run only when they are called.
            if (config == null || labels == null) {
                StringBuilder missing = new StringBuilder();
                // Each absent member appends its own piece to missing, so with both absent the
                // message carries both pieces, config's first.
                if (config == null) {
                    short s = (short) (LongMixer.getSeedInt() ^ 0x574);
                    short s1 = (short) (LongMixer.getSeedInt() ^ 0x3f89);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i = 0;
                    while (reader.hasNext()) {
                        int c = reader.next();
                        CharTransform t = CharTransform.of(c);
                        chars[i] = t.decode(s + i + t.encode(c) - s1);
                        i++;
                    }
                    missing.append(new String(chars, 0, i));
                }

                if (labels == null) {
                    short s = (short) (RandomSource.getSeedInt() ^ 0xffff966c);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i = 0;
                    while (reader.hasNext()) {
                        int c = reader.next();
                        CharTransform t = CharTransform.of(c);
                        chars[i] = t.decode(s + s + i + t.encode(c));
                        i++;
                    }
                    missing.append(new String(chars, 0, i));
                }

                StringBuilder message = new StringBuilder();
                short s = (short) (SeedRandom.getSeedInt() ^ 0x16fb);
                short s1 = (short) (SeedRandom.getSeedInt() ^ 0x4e6);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    int c = reader.next();
                    CharTransform t = CharTransform.of(c);
                    chars[i] = t.decode(t.encode(c) - (s + i) - s1);
                    i++;
                }
                // The exception text is the decoded prefix followed by the missing pieces; no
                // record is created.
                throw new IllegalStateException(message.append(new String(chars, 0, i)).append(missing).toString());
            }

            // Passes the builder's current references, so later setter calls on this builder don't
            // change the returned record, though both share the same list objects.
            return new ImmutableRecord(values, key, source, config, labels);
        }

        // Looks up a member by its numeric code.
        @Override
        public Object dispatch(int code, Object... args) {
            // Uses the same divisor as the record's dispatch. Remainders 1, 2, 4 and 5 reach build
            // and three setters, and args[0] is cast without checks, so a wrong type throws
            // ClassCastException and an empty args array throws ArrayIndexOutOfBoundsException.
            switch (code % (0x98f7091c ^ LongMixer.getSeedInt())) {
                case 1:
                    return build();
                case 2:
                    return setSource((Source) args[0]);
                case 4:
                    return setKey((TreeNodeValue) args[0]);
                case 5:
                    return setConfig((Config) args[0]);
                default:
                    return null;
            }
        }
    }
}
