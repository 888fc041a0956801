/*
 * Immutable holder of five nullable values whose getters, equals, hashCode and toString each
 * forward a call code to one private handle method. equals accepts any ValvoLixResult and compares
 * through its getters, pairing userStatus with getVerdict, ageLower with getAgeLower, ageUpper
 * with getAgeUpper, the approval date with getTimestamp and installId with getDetail. hashCode
 * mixes the same five fields with the multiplier 1000003, and toString joins decoded labels with
 * each field.
 */
package app.valvolix;

import kotlin.jvm.internal.DefaultConstructorMarker;
import java.util.Date;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public final
class ValvoLixResponseImpl
    extends
    ValvoLixResult
{
    public final
    Integer
        ageLower;

    public final
    Integer
        ageUpper;

    public final
    Date
        mostRecentApprovalDate;

    public final String
       installId;

    public final Integer userStatus;

    /**
     * The marker argument is accepted but never stored or read.
     */
    public ValvoLixResponseImpl(final Integer userStatus, final Integer ageLower, final Integer ageUpper, final Date mostRecentApprovalDate,
                                  final String installId, final DefaultConstructorMarker marker) {

        this.userStatus = userStatus;
        this.ageLower = ageLower;
        this.ageUpper = ageUpper;
        this.mostRecentApprovalDate = mostRecentApprovalDate;
        this.installId = installId;
    }

    private Object handle(int code, Object... args) {

        // the call code selects the operation by its remainder
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                return ageLower;
            }

            case 2: {
                return ageUpper;
            }

            case 3: {
                return installId;
            }

            case 4: {
                return mostRecentApprovalDate;
            }

            case 5: {
                return userStatus;
            }

            // Starts from true so the same instance compares equal without reading any field.
            case 1861: {
                final Object other = args[0];
                boolean equal = true;

                if (other != this) {
                    // A null argument fails instanceof and so yields false, as does an object that
                    // is not a ValvoLixResult.
                    if (other instanceof ValvoLixResult) {
                        final ValvoLixResult that = (ValvoLixResult) other;

                        // Each pair counts as equal when both sides are null or equals holds, and
                        // && stops at the first mismatch.
                        equal = (userStatus == null ? that.getVerdict() == null : userStatus.equals(that.getVerdict()))
                                && (ageLower == null ? that.getAgeLower() == null : ageLower.equals(that.getAgeLower()))
                                && (ageUpper == null ? that.getAgeUpper() == null : ageUpper.equals(that.getAgeUpper()))
                                && (mostRecentApprovalDate == null ? that.getTimestamp() == null
                                        : mostRecentApprovalDate.equals(that.getTimestamp()))
                                && (installId == null ? that.getDetail() == null : installId.equals(that.getDetail()));
                    } else {
                        equal = false;
                    }
                }

                return equal;
            }
            case 2824: {

                int it;
                // The seed folds in userStatus; when it is null the step gives 1000003 * 1000003,
                // which overflows int and wraps to -721379959.
                it = ((userStatus == null ? 0 : userStatus.hashCode()) ^ 1000003) * 1000003;

                // Each later field is XORed into the running value and multiplied by 1000003, so
                // field order changes the hash.
                it = (it ^ (ageLower == null ? 0 : ageLower.hashCode())) * 1000003;

                it = (it ^ (ageUpper == null ? 0 : ageUpper.hashCode())) * 1000003;

                it = (it ^ (mostRecentApprovalDate == null ? 0 : mostRecentApprovalDate.hashCode())) * 1000003;

                // installId is XORed in last without a further multiplication.
                return it ^
                        (installId !=
                                null ?
                                installId.hashCode() :
                                0
                        );
            }
            case 4900: {
                // String.valueOf gives the text "null" for a missing date, and
                // StringBuilder.append does the same for null Integer and String fields.
                final String date = String.valueOf(mostRecentApprovalDate);

                final StringBuilder sb = new StringBuilder()
                        .append(ReflectionUtils.decodeShifted("", (short) (SeedRandom.nextInt() ^ 0x5f33)))
                        .append(userStatus)
                        .append(ContextResolver.decode("", (short) (LongMixer.getIntValue() ^ 0xffffac9a)))
                        .append(ageLower)
                        .append(ReflectionUtils.decodeTwoKeys("", (short) (LongStore.getCachedInt() ^ 0xffff94d3),
                                (short) (LongStore.getCachedInt() ^ 0xffffb0c4)))
                        .append(ageUpper);

                // decode the label before the date
                final short shift = (short) (RandomSource3.secureInt() ^ 0x711b);
                // The shift counts twice plus the index, so with a shift of 4 the character at
                // index 3 moves up by 11.
                final int[] codes = new int["".length()];
                final StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    final int ch = reader.next();
                    final CharTransform transform = CharTransform.forChar(ch);
                    codes[i] = transform.fromCode(shift + shift + i + transform.toCode(ch));
                    i++;
                }

                return sb.append(new String(codes, 0, i)).append(date)
                        .append(CompatUtil.decode("", (short) (SeedGenerator.nextInt() ^ 0x4a8d),
                                (short) (SeedGenerator.nextInt() ^ 0x57fc)))
                        .append(installId)
                        .append(CipherTable.decodeWithOffset("", (short) (SeedTable.seedHash() ^ 0x618b)))
                        .toString();
            }
        }

        // Unmatched remainders return null; callers that unbox it, such as equals and hashCode,
        // would then throw NullPointerException.
        return null;
    }

    @Override
    public final Integer getAgeLower() {
        return (Integer)
                handle(210331);
    }

    @Override
    public final Integer getAgeUpper() {
        return
                ( Integer)
                handle(215462);
    }

    @Override
    public final String getDetail() {
        return (String)
                handle(353973);
    }

    @Override
    public final Date getTimestamp() {
        return
                (Date)
                handle(395014);
    }

    @Override
    public final boolean equals(final Object obj) {
        // The argument travels as args[0], and the Boolean result is unboxed on return.
        return (Boolean)
                handle(427651, obj);
    }

    @Override
    public final Integer getVerdict() {
        return
                ( Integer)
                handle(133385);
    }

    @Override
    public final int hashCode() {
        // The Integer result from the hash branch is unboxed on return.
        return (Integer)
                handle(387574);
    }

    @Override
    public final String toString() {
        return (String)
                handle(174190);
    }

    @Override
    public Object dispatch(int code, Object... args) {
        // Public route into handle for callers that hold only a code.
        return handle(code, args);
    }
}
