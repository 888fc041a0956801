/*
 * Holds an immutable key, value and type triple as an EventPayload.Status2.Part, with value
 * equality and a hash built from all three strings. toString puts the field values between labels
 * that are produced at run time, either by decoder helpers or by inline loops that shift each code
 * point by a seed-derived key. The nested builder collects the three strings one setter at a time
 * and rejects null at once. build then refuses to create the value until every field is present,
 * and its IllegalStateException lists each field that is missing.
 */
package app.model;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public final class Attribute extends EventPayload.Status2.Part {

    public final String key;
    public final String value;
    public final String type;

    /**
     * Callers must pass non-null arguments, because equals and hashCode call methods on all three
     * fields without a null check.
     */
    public Attribute(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Any Part counts as equal when its getters return equal strings, so the match does not
        // depend on the other object being an Attribute.
        return obj instanceof EventPayload.Status2.Part other
         && this.key.equals(other.getKey())
         && this.value.equals(other.getValue())
         && this.type.equals(other.getType());
    }

    @Override
    public int hashCode() {
        // The running hash is XORed with each field hash and then multiplied by 1000003, with int
        // overflow wrapping; for example, a key hash of 1 gives a first term of 1000003 ^ 1 =
        // 1000002.
        return ((1000003 ^ key.hashCode()) * 1000003
             ^ value.hashCode()) * 1000003
             ^ type.hashCode();
    }

    @Override
    public String toString() {
        // Each helper call gets a short made by XORing a random-source value with a fixed
        // constant, and the helper's result becomes the label in front of the next field.
        StringBuilder builder = new StringBuilder()
                .append(ReflectionUtils.decodeSingle("", (short) (RandomSource.getSeedInt() ^ 0xffffc124)))
                .append(this.key)
                .append(PortProbe.decodePair("", (short) (RandomSource3.secureInt() ^ 0xdae), (short) (RandomSource3.secureInt() ^ 0x408d)))
                .append(this.value);
        // The label before the type is decoded code point by code point.
        short key = (short) (RandomSource3.secureInt() ^ 0x2aa0);
        // The array is sized by char count, which is never smaller than the code point count, so
        // the index cannot run past its end.
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasNext()) {
            int codePoint = reader.nextCodePoint();
            CharTransform transform = CharTransform.of(codePoint);
            // The shift grows with the position, so the same input character maps differently at
            // each index; for example, key 5, position 2 and value 100 give fromValue(107).
            codes[length] = transform.fromValue(key + length + transform.toValue(codePoint));
            length++;
        }
        // Only the first length entries are used, because surrogate pairs make fewer code points
        // than array slots.
        return builder.append(new String(codes, 0, length)).append(this.type)
                .append(ContextResolver.decodeText("", (short) (RandomSource3.secureInt() ^ 0x6db5))).toString();
    }

    /**
     * Mutable and not shared between threads by design; each setter returns this so calls can be
     * chained before build.
     */
    public static final class AttributeBuilder extends EventPayload.Status2.Part.Builder {

        public String key;
        public String value;
        public String type;

        @Override
        public EventPayload.Status2.Part.Builder key(String key) {
            // Because setters reject null here, build only finds a null field if its setter was
            // never called or the public field was assigned directly.
            if (key == null) {
                short first = (short) (RandomSource3.secureInt() ^ 0x58d3);
                short step = (short) (RandomSource3.secureInt() ^ 0x12f9);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.nextCodePoint();
                    CharTransform transform = CharTransform.of(codePoint);
                    // Multiplication binds tighter than XOR, so the subtracted amount is (length *
                    // step) ^ first; for example, step 3, first 1 and position 2 subtract 6 ^ 1 =
                    // 7.
                    codes[length] = transform.fromValue(transform.toValue(codePoint) - (length * step ^ first));
                    length++;
                }
                throw new NullPointerException(new String(codes, 0, length));
            }
            this.key = key;
            return this;
        }

        @Override
        public EventPayload.Status2.Part.Builder value(String value) {
            if (value == null) {
                short offset = (short) (RandomSource.getSeedInt() ^ 0xffffb9b6);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.nextCodePoint();
                    CharTransform transform = CharTransform.of(codePoint);
                    // The subtracted amount is offset plus the position; for example, offset 10 at
                    // position 3 removes 13.
                    codes[length] = transform.fromValue(transform.toValue(codePoint) - (offset + length));
                    length++;
                }
                throw new NullPointerException(new String(codes, 0, length));
            }
            this.value = value;
            return this;
        }

        @Override
        public EventPayload.Status2.Part.Builder type(String type) {
            if (type == null) {
                throw new NullPointerException(ReflectionHelper2.decodeOne("", (short) (MersenneRandom.nextRandomInt() ^ 0x4fe1)));
            }
            this.type = type;
            return this;
        }

        @Override
        public EventPayload.Status2.Part build() {
            // All three fields are checked before any message is built, so a single exception
            // reports every missing field.
            if (this.key == null || this.value == null || this.type == null) {
                StringBuilder builder = new StringBuilder();
                // Fragments are added in key, value, type order, one for each field that is still
                // null.
                if (!((this.key != null))) builder.append(ContextResolver.decodeTail("", (short) (SeedGenerator.nextInt() ^ 0x1b0c), (short) (SeedGenerator.nextInt() ^ 0x7578)));
                if (!((this.value != null))) builder.append(CipherTable.decodeShifted("", (short) (LongMixer.getIntValue() ^ 0xffffe756)));
                if (!((this.type != null))) builder.append(RuntimeHelper.decodeSpan("", (short) (SeedRandom.nextInt2() ^ 0x23ea), (short) (SeedRandom.nextInt2() ^ 0x71f4)));
                // The final message is a fixed prefix followed by the collected fragments.
                throw new IllegalStateException(new StringBuilder().append(ReflectiveHelper.decodeWord("", (short) (LongStore.getCachedInt() ^ 0xffffd1a3))).append((Object) builder).toString());
            }
            // Reached only when all three fields are non-null, which meets the constructor's
            // precondition.
            return new Attribute(
                this.key,
                this.value,
                this.type
            );
        }
    }
}
