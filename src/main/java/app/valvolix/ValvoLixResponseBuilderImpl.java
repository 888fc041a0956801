/*
 * Mutable builder that collects five nullable values through setters and hands them to
 * ValvoLixResponseImpl in build. Each setter and build forward a call code to handle; setter
 * branches store args[0] into one field and return this so calls can be chained. build passes the
 * fields in the constructor's order and null for the final marker argument, without checking that
 * any field was set. A remainder outside the handled cases returns null.
 */
package app.valvolix;

import java.util.Date;

import app.loader2.MersenneRandom;

public final class ValvoLixResponseBuilderImpl
    extends
    ValvoLixResult.ValvoLixResultBuilder
{
    /**
     * Fields start null and keep whatever the setters store, including null, until build copies
     * them.
     */
    public Integer ageLower;
    public String installId;

    public Date mostRecentApprovalDate;

    public Integer userStatus;
    public Integer ageUpper;

    @Override
    public final ValvoLixResult build() {
        // build does not clear the fields, so calling it again yields another result with the same
        // values.
        return
          (ValvoLixResult)
                handle(492481);
    }

    @Override
    public final ValvoLixResult.ValvoLixResultBuilder setAgeLower(final Integer t) {
        return (ValvoLixResult.ValvoLixResultBuilder)
                handle(184682, t);
    }

    @Override
    public final ValvoLixResult.ValvoLixResultBuilder setAgeUpper(final Integer t) {
        return (ValvoLixResult.ValvoLixResultBuilder)
                handle(246243, t);
    }

    @Override
    public final ValvoLixResult.ValvoLixResultBuilder setDetail(final String t) {
        return (ValvoLixResult.ValvoLixResultBuilder)
                handle(307804, t);
    }

    @Override
    public final ValvoLixResult.ValvoLixResultBuilder setTimestamp(final Date t) {
        return (ValvoLixResult.ValvoLixResultBuilder)
                handle(451445, t);
    }

    @Override
    public final ValvoLixResult.ValvoLixResultBuilder setVerdict(final Integer integer) {
        return (ValvoLixResult.ValvoLixResultBuilder)
                handle(359106, integer);
    }

    private Object handle(final int code, final Object... args) {
        // the call code selects the operation by its remainder
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Argument order here is userStatus, ageLower, ageUpper, date, installId, matching the
            // ValvoLixResponseImpl constructor; swapping two would silently exchange fields.
            case 1:
                return
                        new ValvoLixResponseImpl(
                                this.userStatus
                                ,
                                this.ageLower
                                ,
                                this.ageUpper
                                ,
                                this.mostRecentApprovalDate
                                ,
                                this.installId
                                ,
                                null
                        );
            case 2: {
                // The cast requires args[0] to be an Integer or null; any other type throws
                // ClassCastException.
                this.ageLower =
                        (Integer) args[0];
                return this;
            }
            case 3: {
                this.ageUpper =
                        (Integer) args[0];
                return this;
            }
            case 4: {
                this.installId = (String) args[0];

                return this;
            }
            case 5: {
                this.mostRecentApprovalDate = (Date) args[0];
                return this;
            }
            case 6: {
                this.userStatus = (Integer) args[0];
                return this;
            }
        }

        // Reached for any unmatched remainder, so a setter called with such a code returns null
        // instead of the builder.
        return null;
    }

    @Override
    public Object dispatch(int code, Object... args) {
        // Public route into handle for callers that hold only a code.
        return handle(code, args);
    }
}
