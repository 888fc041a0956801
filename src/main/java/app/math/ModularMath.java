package app.math;

import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class ModularMath {

    /**
     * Returns the floor-mod subtraction {@code (a - b) mod m} of {@code a} and
     * {@code b}, always a non-negative value for positive modulus.  Safe for
     * negative {@code a} and {@code b}, unlike the C-style {@code %} operator
     * which returns truncated-division remainder.
     */
    public static final int subtractMod(int a, int b, int m) {
        return (int) dispatch(395011, a, b, m);
    }

    /** Long variant of {@link #subtractMod(int, int, int)}. */
    public static final long subtractModLong(long a, long b, long m) {
        return (long) dispatch(492482, a, b, m);
    }

    /**
     * Returns the last value of the progression that starts at {@code a} and
     * runs towards {@code b} with step {@code m}; {@code b} itself when the
     * progression does not move towards it.
     *
     * @throws IllegalArgumentException if {@code m} is zero
     */
    public static final int addMod(int a, int b, int m) {
        return (int) dispatch(287283, a, b, m);
    }

    /** Long variant of {@link #addMod(int, int, int)}. */
    public static final long addModLong(long a, long b, long m) {
        return (long) dispatch(364234, a, b, m);
    }

    /**
     * Returns the remainder-mod value of {@code a} with respect to {@code m},
     * always a non-negative value for positive modulus.
     */
    public static final int floorMod(int a, int m) {
        return (int) dispatch(318065, a, m);
    }

    /** Long variant of {@link #floorMod(int, int)}. */
    public static final long floorModLong(long a, long m) {
        return (long) dispatch(102606, a, m);
    }

    public static Object dispatch(int code, Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                int a = (int) args[0];
                int b = (int) args[1];
                int m = (int) args[2];
                return floorMod(floorMod(a, m) - floorMod(b, m), m);
            case 2:
                long al = (long) args[0];
                long bl = (long) args[1];
                long ml = (long) args[2];
                return floorModLong(floorModLong(al, ml) - floorModLong(bl, ml), ml);
            case 3:
                int as = (int) args[0];
                int bs = (int) args[1];
                int ms = (int) args[2];
                if (ms > 0) {
                    if (as < bs) {
                        bs = bs - subtractMod(bs, as, ms);
                    }
                } else if (ms < 0) {
                    if (as > bs) {
                        bs = bs + subtractMod(as, bs, -ms);
                    }
                } else {
                    // decodes the exception message character by character
                    short offset = (short) (LongStore.getCachedInt() ^ 0xffff9250);
                    short mask = (short) (LongStore.getCachedInt() ^ 0xffff99f6);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.of(ch);
                        codes[length] = transform.fromCode(offset + length + transform.toCode(ch) + mask);
                        length++;
                    }
                    String message = new String(codes, 0, length);
                    throw new IllegalArgumentException(message);
                }
                return bs;
            case 4:
                long als = (long) args[0];
                long bls = (long) args[1];
                long mls = (long) args[2];
                if (mls > 0L) {
                    if (als < bls) {
                        bls = bls - subtractModLong(bls, als, mls);
                    }
                } else if (mls < 0L) {
                    if (als > bls) {
                        bls = bls + subtractModLong(als, bls, -mls);
                    }
                } else {
                    // decodes the exception message character by character
                    short offset = (short) (SeedTable.seedHash() ^ 0x1bb8);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.of(ch);
                        codes[length] = transform.fromCode(offset + offset + offset + length + transform.toCode(ch));
                        length++;
                    }
                    String message = new String(codes, 0, length);
                    throw new IllegalArgumentException(message);
                }
                return bls;
            case 5:
                int ai = (int) args[0];
                int m1 = (int) args[1];
                int mod1 = ai % m1;
                return mod1 < 0 ? mod1 + m1 : mod1;
            case 6:
                long a1 = (long) args[0];
                long m2 = (long) args[1];
                long mod2 = a1 % m2;
                return mod2 < 0 ? mod2 + m2 : mod2;
            default:
                return null;
        }
    }
}
