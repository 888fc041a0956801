/*
 * Holds an immutable result made of a status code, an optional PendingIntent, an optional message
 * and an optional Integer detail, and writes it to a Parcel. Each public accessor, plus equals,
 * hashCode, toString and writeToParcel, passes a fixed integer to invoke. invoke reduces that
 * integer modulo a value mixed from MersenneRandom and switches on the remainder to pick the
 * behaviour. statusCodeName does the same through the static decode. Selectors that invoke does
 * not handle go to the parent's dispatch, while decode returns null for them. All fields are final
 * and are assigned only in the five-argument constructor, which the shorter constructors reach by
 * chaining.
 */
package app.codec;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.connect2.Objects2;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedHash;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringCodec;
import app.loader2.TextDecoder;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

/**
 * Parcelable status made of a status code, an optional {@link PendingIntent} and an optional
 * message.
 */
public final class Status2 extends AbstractParcelable {

    /**
     * Android uses this creator to rebuild instances from a Parcel; the parcel branch of invoke
     * writes field ids 1 to 5, which a reader of the same layout has to expect.
     */
    public static final Parcelable.Creator<Status2> CREATOR = new StatusResultCreator();

    /**
     * Written as parcel field 1; every constructor except the five-argument one fixes it at 1, and
     * equals and hashCode ignore it.
     */
    public final int versionCode;

    /**
     * The zero-code test in invoke returns true only for 0, and the resolution test requires a
     * non-zero value here.
     */
    public final int statusCode;

    /**
     * May be null; together with a non-zero code, a non-null value is what makes the resolution
     * test true.
     */
    public final PendingIntent pendingIntent;

    /**
     * Optional text, null from the one- and two-argument constructors; written as parcel field 4.
     */
    public final String statusMessage;

    /**
     * Optional detail, null from every constructor except the five-argument one; written as parcel
     * field 5 through writeIntegerObject.
     */
    public final Integer extra;

    /**
     * Shared instance with code 0, version 1 and null intent, message and detail, so the zero-code
     * test returns true for it.
     */
    public static final Status2 SUCCESS = new Status2(0);

    /**
     * Chains to the three-argument constructor with a null intent and message, which in turn fixes
     * version 1 and a null detail.
     */
    public Status2(int statusCode) {
        this(statusCode, null, null);
    }

    /**
     * Like the single-argument form but keeps the given intent; message and detail stay null.
     */
    public Status2(int statusCode, PendingIntent pendingIntent) {
        this(statusCode, pendingIntent, null);
    }

    public Status2(int statusCode, PendingIntent pendingIntent, String statusMessage) {
        // Fixes the version at 1 and passes null for the detail, e.g. new Status2(8, null, "x")
        // ends with versionCode 1, statusCode 8, message "x" and extra null.
        this(1, statusCode, pendingIntent, statusMessage, null);
    }

    /**
     * The only constructor that assigns fields; it stores all five values unchecked, so a null
     * intent, message or detail is accepted.
     */
    public Status2(int versionCode, int statusCode, PendingIntent pendingIntent, String statusMessage, Integer extra) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.pendingIntent = pendingIntent;
        this.statusMessage = statusMessage;
        this.extra = extra;
    }

    /**
     * @return the status code.
     */
    public int getStatusCode() {
        // The Object from invoke is cast and unboxed to int, so the chosen branch must return an
        // Integer, or a ClassCastException or NullPointerException follows.
        return (int) invoke(46172);
    }

    public String getStatusMessage() {
        // The dispatched result is cast to String; a branch returning another type would throw
        // ClassCastException here.
        return (String) invoke(369363);
    }

    public Integer getDetail() {
        // A null result passes the cast unchanged, so callers must accept a null detail.
        return (Integer) invoke(230851);
    }


    /**
     * @return the {@link android.app.PendingIntent} of this status, may be null.
     */
    public PendingIntent getPendingIntent() {
        // Same forwarding as the other getters; a null result stays null through the cast.
        return (PendingIntent) invoke(148774);
    }

    /**
     * @return true if the status code is not 0 and a pending intent is set
     */
    public boolean hasResolution() {
        // Unboxing to boolean means a null from the dispatcher would throw NullPointerException,
        // so the selected branch has to yield a non-null Boolean.
        return (boolean) invoke(102605);
    }

    /**
     * @return true if the status code is 0.
     */
    public boolean isSuccess() {
        // Unboxed like hasResolution, so the dispatched branch must produce a non-null Boolean.
        return (boolean) invoke(477096);
    }

    public static String statusCodeName(int code) {
        // Uses the static decode rather than invoke because no instance is needed; the code
        // travels as the single vararg and is read back as args[0].
        return (String) decode(461713, code);
    }

    @Override
    public boolean equals(Object other) {
        // other is passed as args[0]; the comparison branch treats null as unequal because null
        // fails the instanceof test.
        return (boolean) invoke(32641, other);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals and, like equals, leaves out versionCode, so equal
        // objects get equal hashes.
        return (int) invoke(269584);
    }

    @Override
    public String toString() {
        // The text comes from the helper branch of invoke, which adds one labelled entry for each
        // of the four compared fields.
        return (String) invoke(158800);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // parcel and flags are boxed into the varargs array, and the writing branch unboxes flags
        // back to int.
        invoke(353925, parcel, flags);
    }

    // Dispatches the instance members by the reduced selector; unknown selectors go to the parent.
    public Object invoke(int opaque, Object... args) {
        // The divisor is 0x98f7091c XORed with a MersenneRandom value, so which branch an opaque
        // number reaches depends on what that call returns. Java's % keeps the dividend's sign, so
        // the positive constants the accessors pass give a non-negative remainder, and a zero
        // divisor would throw ArithmeticException.
        int selector = opaque % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        // The small cases return a single field or a simple test, and the larger ones carry
        // equality, hashing, text building and parcel writing.
        switch (selector) {
            case 1:
                return extra;
            case 2:
                return statusCode;
            case 3:
                return statusMessage;
            case 4:
                return pendingIntent;
            case 5:
                // Both conditions must hold: code 4 with an intent gives true, code 0 with an
                // intent gives false, and code 4 without one gives false.
                return statusCode != 0 && pendingIntent != null;
            case 6:
                // Only the code is tested, so a status with code 0 counts as successful even when
                // an intent or message is attached.
                return statusCode == 0;
            case 1861: {
                boolean result = false;
                Object other = (Object) args[0];
                // The identity check comes first, so comparing an object with itself returns true
                // without reading any field.
                if (other == this) result = true;
                else if (!(other instanceof Status2))
                    result = false;
                else {
                    // The instanceof test above has already rejected null and other types, so this
                    // cast cannot fail.
                    Status2 status = (Status2) other;
                    // Fields are compared in the order code, intent, message, detail, and the
                    // first mismatch settles the result as false; versionCode takes no part.
                    if (statusCode != status.statusCode)
                        result = false;
                    else if (!Objects2.equal(pendingIntent, status.pendingIntent))
                        result = false;
                    else if (!Objects2.equal(statusMessage, status.statusMessage))
                        result = false;
                    else result = !Objects2.equal(extra, status.extra) ? false : true;
                }
                // result starts false, so only identity or a match on all four fields returns
                // true.
                return result;
            }
            case 2824:
                // Hashes the same four fields equals compares, so two statuses that differ only in
                // version hash alike, which fits their being equal.
                return Objects2.hash(statusCode, pendingIntent, statusMessage, extra);
            case 4900: {
                // The helper is bound to this object, and four label-value pairs follow, one for
                // each compared field.
                final Objects2.ToStringHelper toStringHelper =
                        Objects2.toStringHelper(this);
                // The cast keeps the low 16 bits of the XOR and sign-extends them in later int
                // arithmetic, e.g. a raw 0x18000 becomes -32768.
                short key = (short) (MersenneRandom.nextRandomInt() ^ 0x514a);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                // Reads the literal one code point at a time; each point picks its own
                // CharTransform, is turned into a code, shifted and turned back.
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    int code = transform.toCode(codePoint);
                    // Because + binds tighter than ^, the offset is keys[index mod length] XOR
                    // (2*key + index); e.g. key 3 at index 1 XORs the table entry with 7 before
                    // the code is added.
                    codes[index] = transform.fromCode((CipherTable.keys[index % CipherTable.keys.length] ^ key + key + index) + code);
                    index++;
                }
                // The value of this entry is the name from statusCodeName rather than the raw
                // number.
                toStringHelper.add(new String(codes, 0, index), statusCodeName(statusCode));
                // Key and step come from two separate SeedHash calls, so they may differ.
                short key2 = (short) (SeedHash.seedHash() ^ 0x1002);
                short step2 = (short) (SeedHash.seedHash() ^ 0x78b);
                int[] codes2 = new int["".length()];
                StringCharReader reader2 = new StringCharReader("");
                int index2 = 0;
                while (reader2.hasNext()) {
                    int codePoint = reader2.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    int code = transform.toCode(codePoint);
                    // The offset is keys[i] XOR (2*key2 + index2*step2); e.g. key2 1 and step2 2
                    // at index2 3 give keys[3 mod length] XOR 8.
                    codes2[index2] = transform.fromCode((CipherTable.keys[index2 % CipherTable.keys.length] ^ key2 + key2 + index2 * step2) + code);
                    index2++;
                }
                // Pairs the second label with the intent, which may be null.
                toStringHelper.add(new String(codes2, 0, index2), pendingIntent);
                // The message and detail labels come from helper decoders, each given a short key
                // derived from its own seed source; the paired values may be null.
                toStringHelper.add(RuntimeHelper.decode("", (short) (LongMixer.getIntValue() ^ 0xffffd0c1)), statusMessage);
                toStringHelper.add(ReflectionUtils.decode("", (short) (RandomSource.getSeedInt() ^ 0xffffe7bd)), extra);
                return toStringHelper.toString();
            }
            case 5085: {
                // args[0] and args[1] hold the parcel and the boxed flags as writeToParcel passed
                // them; a call with fewer arguments throws ArrayIndexOutOfBoundsException.
                Parcel parcel = (Parcel) args[0];
                int flags = (int) args[1];
                int versionCode = this.versionCode;
                // The token returned here is held until every field is written and is then passed
                // to writeHeaderPlaceholder, so all five fields are written between the two calls
                // that share it.
                int token = ParcelWriter.readHeader(parcel);
                // Field ids 1 to 5 follow declaration order: version, code, intent, message,
                // detail.
                ParcelWriter.writeIntField(parcel, 1, versionCode);
                // Code, intent, message and detail are read through the public getters, which
                // re-enter invoke with their own selectors, while the version is read straight
                // from the field.
                ParcelWriter.writeIntField(parcel, 2, getStatusCode());
                // The caller's flags are forwarded so the intent is written with them.
                ParcelWriter.writeParcelable(parcel, 3, getPendingIntent(), flags,
                        false);
                ParcelWriter.writeString(parcel, 4, getStatusMessage(), false);
                ParcelWriter.writeIntegerObject(parcel, 5, getDetail(), false);
                ParcelWriter.writeHeaderPlaceholder(parcel, token);
                // writeToParcel returns void, so null is returned only to satisfy the Object
                // result type.
                return null;
            }
            default:
                // The parent receives the already reduced selector, not the original opaque
                // number.
                return super.dispatch(selector, args);
        }
    }


    // Dispatches the static members by the reduced selector; 13 resolves a status code to its name.
    public static Object decode(int opaque, Object... args) {
        // Uses the same reduction as invoke, so the branch depends on the MersenneRandom value at
        // call time; one selector is handled and any other yields null.
        switch (opaque % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 13: {
                // The code is unboxed from the first vararg; a missing argument throws
                // ArrayIndexOutOfBoundsException.
                int statusCode1 = (int) args[0];
                String decodeString = null;
                // Each listed code has its own name-building routine, and codes not listed, 12
                // among them, fall to the default, which wraps the number in decoded text.
                switch (statusCode1) {
                    case 99: {
                        // In the inline routines an offset built from key, index and sometimes a
                        // step is added or subtracted; here key + index is subtracted from each
                        // code.
                        short key = (short) (SeedRandom.nextInt2() ^ 0x5a0f);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[index] = transform.fromCode(transform.toCode(codePoint) - (key + index));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 1500: {
                        // XOR offset, e.g. key 5 at index 2 reduces the code by 5 ^ 2 = 7.
                        short key = (short) (SeedHash.seedHash() ^ 0x591c);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[index] = transform.fromCode(transform.toCode(codePoint) - (key ^ index));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case -1: {
                        // Key and step come from separate RandomSource calls; * binds before ^, so
                        // index 2, step 3 and key 1 subtract 6 ^ 1 = 7.
                        short key = (short) (RandomSource.getSeedInt() ^ 0xffffe0cf);
                        short step = (short) (RandomSource.getSeedInt() ^ 0xffffd4bf);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[index] = transform.fromCode(transform.toCode(codePoint) - (index * step ^ key));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 0: {
                        // Here 3*key + index is added rather than subtracted; e.g. key 2 at index
                        // 1 adds 7.
                        short key = (short) (SeedTable.getSeedInt() ^ 0x7c44);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[index] = transform.fromCode(key + key + key + index + transform.toCode(codePoint));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 1:
                        // Delegates to ContextLocator's decoder with two shorts from LongMixer,
                        // each keeping only the low 16 bits of its XOR.
                        decodeString = ContextLocator.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffa738), (short) (LongMixer.getIntValue() ^ 0xffffbcdb));
                        break;
                    case 2: {
                        short key = (short) (MersenneRandom.nextRandomInt() ^ 0x31f3);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Subtracts 2*key + index, e.g. key 4 at index 0 removes 8.
                            codes[index] = transform.fromCode(transform.toCode(codePoint) - (key + key + index));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 3: {
                        short key = (short) (SeedGenerator.nextInt() ^ 0x53b1);
                        short step = (short) (SeedGenerator.nextInt() ^ 0x7736);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Subtracts key + index and then adds step, so key 10, index 1 and
                            // step 3 give a net change of -8.
                            codes[index] = transform.fromCode(transform.toCode(codePoint) - (key + index) + step);
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 4:
                        decodeString = ContextResolver.decodeString("", (short) (SeedTable.getSeedInt() ^ 0xfb7), (short) (SeedTable.getSeedInt() ^ 0x3c1b));
                        break;
                    case 5:
                        decodeString = CompatUtil.decodeString("", (short) (SeedTable.getSeedInt() ^ 0x6c82));
                        break;
                    case 6: {
                        short key = (short) (LongMixer.getIntValue() ^ 0xffff9f8d);
                        short step = (short) (LongMixer.getIntValue() ^ 0xffff847d);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Adds (index*step) XOR key, with the product taken first.
                            codes[index] = transform.fromCode((index * step ^ key) + transform.toCode(codePoint));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 7:
                        decodeString = CipherTable.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffdffb));
                        break;
                    case 8: {
                        short key = (short) (LongStore.getCachedInt() ^ 0xffffd3d6);
                        short step = (short) (LongStore.getCachedInt() ^ 0xffff9786);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Subtracts key + index and then step as well.
                            codes[index] = transform.fromCode(transform.toCode(codePoint) - (key + index) - step);
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 9: {
                        short key = (short) (MersenneRandom.nextRandomInt() ^ 0xb9e);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Adds 2*key + index to each code.
                            codes[index] = transform.fromCode(key + key + index + transform.toCode(codePoint));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 10:
                        decodeString = RuntimeHelper.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffb119), (short) (LongMixer.getIntValue() ^ 0xffffaed4));
                        break;
                    case 11: {
                        short key = (short) (MersenneRandom.nextRandomInt() ^ 0x27f1);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Adds key XOR index, e.g. key 6 at index 3 adds 5.
                            codes[index] = transform.fromCode((key ^ index) + transform.toCode(codePoint));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 13: {
                        short key = (short) (RandomSource.getSeedInt() ^ 0xffffd6ca);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Adds key + index to each code.
                            codes[index] = transform.fromCode(key + index + transform.toCode(codePoint));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 14:
                        decodeString = ReflectionUtil2.decodeString("", (short) (SeedRandom.nextInt2() ^ 0x5070), (short) (SeedRandom.nextInt2() ^ 0x3e69));
                        break;
                    case 15: {
                        short key = (short) (LongMixer.getIntValue() ^ 0xffff91d1);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            int code = transform.toCode(codePoint);
                            // Uses the same table-based offset as the first toString label:
                            // keys[i] XOR (2*key + index).
                            codes[index] = transform.fromCode((CipherTable.keys[index % CipherTable.keys.length] ^ key + key + index) + code);
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 16:
                        decodeString = CipherTable.decode("", (short) (LongMixer.getIntValue() ^ 0xfffffe37));
                        break;
                    case 17: {
                        short key = (short) (SeedHash.seedHash() ^ 0x5606);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[index] = transform.fromCode(transform.toCode(codePoint) - (key ^ index));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 18:
                        decodeString = ReflectiveHelper.decodeString("", (short) (SeedTable.getSeedInt() ^ 0xfc2), (short) (SeedTable.getSeedInt() ^ 0x5d6));
                        break;
                    case 19:
                        decodeString = ReflectiveLoader3.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffff9ea0));
                        break;
                    case 20: {
                        short key = (short) (MersenneRandom.nextRandomInt() ^ 0x1d36);
                        short step = (short) (MersenneRandom.nextRandomInt() ^ 0x5e79);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Adds key + index + step, e.g. key 1, index 2 and step 3 add 6.
                            codes[index] = transform.fromCode(key + index + transform.toCode(codePoint) + step);
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 21:
                        decodeString = CipherTable.unscramble("", (short) (LongMixer.getIntValue() ^ 0xffffee73));
                        break;
                    case 22:
                        decodeString = ReflectionUtils.decodeString("", (short) (LongStore.getCachedInt() ^ 0xfffff04d), (short) (LongStore.getCachedInt() ^ 0xffff9b1e));
                        break;
                    case 23:
                        decodeString = ContextResolver.decodeString("", (short) (RandomSource.getSeedInt() ^ 0xffffed4f), (short) (RandomSource.getSeedInt() ^ 0xffff842a));
                        break;
                    case 24: {
                        short key = (short) (RandomSource.getSeedInt() ^ 0xffffb1b0);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Here the table entry is XORed with key + index, and the result is
                            // subtracted from the code.
                            codes[index] = transform.fromCode(transform.toCode(codePoint)
                                    - (CipherTable.keys[index % CipherTable.keys.length] ^ key + index));
                            index++;
                        }
                        decodeString = new String(codes, 0, index);
                        break;
                    }
                    case 25:
                        decodeString = StringCodec.decodeString("", (short) (SeedHash.seedHash() ^ 0x52d4), (short) (SeedHash.seedHash() ^ 0x2069));
                        break;
                    default:
                        // An unlisted code becomes decoded prefix, then the decimal code, then
                        // decoded suffix; e.g. code 42 yields prefix + "42" + suffix through
                        // string concatenation.
                        decodeString = TextDecoder.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffffb950), (short) (LongStore.getCachedInt() ^ 0xfffffeed)) + statusCode1 + CipherTable.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffc7f4));
                        break;
                }
                // Every case assigns decodeString before its break, so the chosen routine's result
                // reaches the caller unchanged.
                return decodeString;
            }
            default:
                // Unhandled static selectors give null, which statusCodeName passes straight to
                // its caller.
                return null;
        }
    }
}
