/*
 * Holds an immutable name, version, timeout and enabled flag that are written to a Parcel as four
 * numbered fields. Getters, equals, hashCode, toString and writeToParcel all go through dispatch,
 * which picks a branch from the key's remainder against a MersenneRandom-derived value. Remainders
 * it does not handle are passed on to the superclass dispatch. Equality and hashing use the name,
 * the effective timeout and the flag, and never read the version field directly.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.connect2.Objects2;
import app.loader2.CharTransform;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongStore;
import app.loader2.CipherTable;
import app.parcel.AbstractParcelable;
import app.parcel.ParcelWriter;

/**
 * Parcelable holder for a name, a version, a timeout and an enabled flag.
 *
 * When the stored timeout is TIMEOUT_UNSET (-1), getTimeoutMillis() returns the version instead.
 */
public class TokenInfo extends AbstractParcelable {

    /**
     * Creator the Parcelable machinery uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<TokenInfo> CREATOR = new ConfigDataCreator();

    private static final long TIMEOUT_UNSET = -1L;

    public final String name;
    public final int version;
    public final long timeoutMillis;
    public final boolean enabled;

    /** Delegating constructor: uses -1 as the version. */
    public TokenInfo(String name, long timeoutMillis) {
        // The enabled flag defaults to false as well.
        this(name, -1, timeoutMillis, false);
    }

    public TokenInfo(String name, int version, long timeoutMillis, boolean enabled) {
        this.name = name;
        this.version = version;
        this.timeoutMillis = timeoutMillis;
        this.enabled = enabled;
    }

    public Object dispatch(int staticDispatchField, Object... arg) {
        Object result = null;
        // The remainder is kept in a local so the default branch forwards that remainder, not the
        // original key, to the superclass.
        int index = staticDispatchField % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (index) {
            case 1:
                result = enabled;
                break;
            case 2:
                result = name;
                break;
            case 3:
                // For example, a timeout of -1 with version 7 gives 7L, while a timeout of 500
                // gives 500 whatever the version is.
                result = timeoutMillis == TIMEOUT_UNSET ? (long) version : timeoutMillis;
                break;
            case 1861: {
                Object other = arg[0];
                boolean matches = false;
                if (other instanceof TokenInfo) {
                    TokenInfo tokenInfo = (TokenInfo) other;
                    // Effective timeouts are compared, so a name with version 5 and timeout -1
                    // equals the same name with version 0 and timeout 5 when the flags match.
                    if (Objects2.equal(getName(), tokenInfo.getName())
                            && getTimeoutMillis() == tokenInfo.getTimeoutMillis()
                            && getEnabled() == tokenInfo.getEnabled()) {
                        matches = true;
                    }
                }
                result = matches;
                break;
            }
            case 2824:
                // Hashes the same three values that equals compares, so equal objects get equal
                // hashes.
                result = Objects2.hash(getName(), getTimeoutMillis(), getEnabled());
                break;
            case 4900: {
                Objects2.ToStringHelper helper = Objects2.toStringHelper(this);
                // Decodes the label of the name field.
                short seed = (short) (SeedRandom.nextInt2() ^ 12898);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    // Each code point has twice the seed plus its index added through its
                    // CharTransform.
                    codes[length] = transform.fromValue(seed + seed + length + transform.toValue(ch));
                    length++;
                }
                helper.add(new String(codes, 0, length), getName());
                Long timeout = getTimeoutMillis();
                helper.add(CompatUtil.decodeWithKeys("", (short) (LongStore.getCachedInt() ^ 33519),
                        (short) (LongStore.getCachedInt() ^ 64954)), timeout);
                Boolean flag = getEnabled();
                helper.add(CipherTable.decodeShifted("", (short) (LongStore.getCachedInt() ^ 60300)), flag);
                // The helper's text lists the name, the effective timeout and the flag, in that
                // order.
                result = helper.toString();
                break;
            }
            case 5085: {
                Parcel out = (Parcel) arg[0];
                // The position returned by readHeader is kept so writeHeaderPlaceholder can
                // complete the header after the fields; the two calls must bracket the field
                // writes.
                int start = ParcelWriter.readHeader(out);
                ParcelWriter.writeString(out, 1, getName(), false);
                // Field 2 holds the raw version, while field 3 holds the effective timeout rather
                // than the stored one.
                ParcelWriter.writeIntField(out, 2, version);
                ParcelWriter.writeLongField(out, 3, getTimeoutMillis());
                ParcelWriter.writeBooleanField(out, 4, getEnabled());
                ParcelWriter.writeHeaderPlaceholder(out, start);
                break;
            }
            default:
                // Keys that no case here matches are resolved by the superclass.
                return super.dispatch(index, arg);
        }
        return result;
    }

    public String getName() {
        return (String) dispatch(133382);
    }

    /**
     * Returns the stored timeout, or the version widened to long when the timeout is TIMEOUT_UNSET.
     */
    public long getTimeoutMillis() {
        return (Long) dispatch(102603);
    }

    public boolean getEnabled() {
        return (Boolean) dispatch(277021);
    }

    @Override
    public final String toString() {
        return (String) dispatch(112630);
    }

    @Override
    public final int hashCode() {
        return (Integer) dispatch(218284);
    }

    @Override
    public final boolean equals(Object other) {
        return (Boolean) dispatch(232711, other);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        dispatch(471915, out, flags);
    }

    public Object dispatchAny(int staticDispatchField, Object... arg) {
        return dispatch(staticDispatchField, arg);
    }
}
