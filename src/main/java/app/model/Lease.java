/*
 * Immutable lease value holding a key, a value and an expiry stored as a long, plus a builder that
 * validates the required fields before construction. Every accessor, equals, hashCode and toString
 * goes through a private dispatch method, which reduces a selector modulo a runtime-computed value
 * and switches on the result. The public dispatch method opens that same path to callers. The
 * builder sends each setter and build through its own dispatch method and marks expiresAt as set
 * with a bit in initBits. Build throws unless key, value and expiresAt have all been supplied.
 */
package app.model;

import app.loader2.CipherTable;
import app.loader2.CharTransform;
import app.loader2.CompatUtil;
import app.loader2.ContextResolver;
import app.loader2.DualKeyDecoder;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import core.data.store.entity.base.AbstractLease;

/**
 * Every accessor here, including expiresAt, goes through dispatch.
 */
public final class Lease extends AbstractLease {
    public final String key;
    public final String value;
    /**
     * Compared exactly in equals and folded into 32 bits for hashCode.
     */
    public final long expiresAt;

    /**
     * No null checks here. Equals and hashCode call methods on key and value, so direct callers
     * must supply non-null strings, which build guarantees.
     */
    public Lease(String key, String value, long expiresAt) {
        this.key = key;
        this.value = value;
        this.expiresAt = expiresAt;
    }

    private Object dispatchState(int selector, Object... args) {
        // The selector is reduced by a key computed at runtime before it picks a case
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Returned as a boxed Long, which expiresAt() casts back to long.
            case 1:
                return this.expiresAt;
            case 2:
                return this.value;
            case 3:
                return this.key;
            case 1861: {
                Object o = args[0];
                if (o == this) {
                    return true;
                }
                // Any AbstractLease qualifies and is read through its accessors, so equality holds
                // across implementations with the same key, value and expiry.
                if (o instanceof AbstractLease) {
                    AbstractLease that = (AbstractLease) o;
                    return this.key.equals(that.key()) && this.value.equals(that.value()) && this.expiresAt == that.expiresAt();
                }
                return false;
            }
            case 2824: {
                // Same multiply-by-1000003-then-XOR chain as the group hash, applied to key, value
                // and the folded expiry in that order. These are the same fields equals compares.
                int h = 1;
                h *= 1000003;
                h ^= this.key.hashCode();
                h *= 1000003;
                h ^= this.value.hashCode();
                h *= 1000003;
                // Folds the high 32 bits into the low 32 before truncating. For expiresAt
                // 0x100000002 the high part is 1, XOR with the whole gives 0x100000003, and the
                // int cast keeps 3.
                h ^= (int) ((this.expiresAt >>> 32) ^ this.expiresAt);
                return h;
            }
            case 4900: {
                StringBuilder sb = new StringBuilder();
                // Interleaves decoded labels with key, value and expiresAt, then appends a suffix
                // decoded below.
                sb.append(CipherTable.decodeOffset("", (short) (0x5e8c ^ RandomSource3.secureInt()))).append(key);
                sb.append(DualKeyDecoder.decode("", (short) (0xc88 ^ SeedRandom.nextInt2()), (short) (0x672a ^ SeedRandom.nextInt2()))).append(value);
                sb.append(NativeBridge.decodeNarrow("", (short) (0x1364 ^ RandomSource3.secureInt()))).append(expiresAt);
                int index = 0;
                // Per position, the suffix loop subtracts a CipherTable entry XORed with
                // index*step+offset. The entry is picked by index modulo the table length, so
                // positions past the table's end wrap around to its start.
                short offset = (short) (MersenneRandom.nextRandomInt() ^ 0x6b14);
                short step = (short) (MersenneRandom.nextRandomInt() ^ 0x603e);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                while (reader.hasNext()) {
                    int ch = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(ch);
                    codes[index] = transform.encodeChar(transform.decodeChar(ch) - (CipherTable.table[index % CipherTable.table.length] ^ (index * step + offset)));
                    ++index;
                }
                sb.append(new String(codes, 0, index));
                return sb.toString();
            }
            default:
                return null;
        }
    }

    @Override
    public long expiresAt() {
        return (long) dispatchState(292411);
    }

    @Override
    public String value() {
        return (String) dispatchState(277022);
    }

    @Override
    public String key() {
        return (String) dispatchState(266763);
    }

    @Override
    public boolean equals(Object o) {
        return (boolean) dispatchState(222451, o);
    }

    @Override
    public int hashCode() {
        return (int) dispatchState(264454);
    }

    @Override
    public String toString() {
        return (String) dispatchState(220360);
    }

    @Override
    public Object dispatch(int selector, Object... args) {
        return dispatchState(selector, args);
    }

    /**
     * Holds fields until build. Key and value are rejected at their setters when null, and whether
     * expiresAt was set is tracked in initBits because a long has no unset state.
     */
    public static final class Builder extends AbstractLease.Builder {
        public String key;
        public String value;
        public long expiresAt;
        public byte initBits;

        private Object dispatchBuilder(int selector, Object... args) {
            // Setter cases return this for chaining; only the build case substitutes a new Lease.
            Object result = this;
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    // Build succeeds only when initBits is exactly 1 and both strings are present.
                    // Otherwise each missing field contributes a decoded piece to the exception
                    // message, in the order key, value, expiresAt.
                    if (this.initBits == 1
                            && this.key != null
                            && this.value != null) {
                        result = new Lease(key, value, expiresAt);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        if (this.key == null) {
                            // The shift for position i is the table entry at i modulo the table
                            // length, XORed with 2*offset + i*step, and it is added to the decoded
                            // character.
                            short offset = (short) (0x5f9e ^ SeedRandom.nextInt2());
                            short step = (short) (0x10b7 ^ SeedRandom.nextInt2());
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int ch = reader.nextChar();
                                CharTransform transform = CharTransform.forCode(ch);
                                int decoded = transform.decodeChar(ch);
                                codes[index] = transform.encodeChar((CipherTable.table[index % CipherTable.table.length] ^ (offset + offset + index * step)) + decoded);
                                ++index;
                            }
                            sb.append(new String(codes, 0, index));
                        }
                        if (this.value == null) {
                            // Adds offset plus the position to each character, so position 0
                            // shifts by offset and position 2 by offset+2.
                            short offset = (short) (0xfffff547 ^ LongStore.getCachedInt());
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int ch = reader.nextChar();
                                CharTransform transform = CharTransform.forCode(ch);
                                codes[index] = transform.encodeChar(offset + index + transform.decodeChar(ch));
                                ++index;
                            }
                            sb.append(new String(codes, 0, index));
                        }
                        if ((1 & this.initBits) == 0) {
                            sb.append(ContextResolver.xorDecode("", (short) (0x1566 ^ SeedGenerator.nextInt())));
                        }
                        throw new IllegalStateException(ReflectionUtils.decodeMessage("", (short) (0x376d ^ RandomSource3.secureInt()), (short) (0x12ba ^ RandomSource3.secureInt())) + sb);
                    }
                    break;
                case 2:
                    // Unboxes the Long from varargs and sets bit 1, so build knows expiresAt was
                    // given even when its value is 0.
                    this.expiresAt = (long) args[0];
                    this.initBits |= 1;
                    break;
                case 3:
                    String value = (String) args[0];
                    // A null value is refused at once with a NullPointerException.
                    if (value == null) {
                        throw new NullPointerException(PortProbe.decodeString("", (short) (0x5a4e ^ MersenneRandom.nextRandomInt())));
                    }
                    this.value = value;
                    break;
                case 4:
                    String key = (String) args[0];
                    // Same immediate null check, applied to the key.
                    if (key == null) {
                        throw new NullPointerException(CompatUtil.decodeNamed("", (short) (0x319e ^ SeedTable.seedHash()), (short) (0x28e9 ^ SeedTable.seedHash())));
                    }
                    this.key = key;
                    break;
                default:
                    return null;
            }
            return result;
        }

        @Override
        public AbstractLease build() {
            return (AbstractLease) dispatchBuilder(271891);
        }

        /**
         * The long is boxed into the varargs array and unboxed again in the matching case.
         */
        @Override
        public AbstractLease.Builder expiresAt(long expiresAt) {
            return (AbstractLease.Builder) dispatchBuilder(194942, expiresAt);
        }

        @Override
        public AbstractLease.Builder value(String value) {
            return (AbstractLease.Builder) dispatchBuilder(297543, value);
        }

        @Override
        public AbstractLease.Builder key(String key) {
            return (AbstractLease.Builder) dispatchBuilder(251374, key);
        }

        /**
         * Public entry to the builder switch; an unmatched reduced selector returns null instead
         * of the builder.
         */
        @Override
        public Object dispatch(int selector, Object... args) {
            return dispatchBuilder(selector, args);
        }
    }
}
