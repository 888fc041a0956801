/*
 * Maps a Status to an exception by passing it to ApiExceptions.fromStatus inside invoke case 512;
 * any other reduced selector yields null.
 */
package api.connection;

import com.google.android.gms.common.api.Status;

import app.connect2.ApiExceptions;
import app.loader2.MersenneRandom;

/**
 * Make exception from status.
 */
public class StatusExceptionMapper implements ExceptionFactory {

    @Override
    public final Exception createException(Status status) {
        return (Exception) invoke(257012, status);
    }

    @Override
    public Object invoke(int field, Object... paramVarArgs) {
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 512:
                return ApiExceptions.fromStatus((Status) paramVarArgs[0]);
            default:
                return null;
        }
    }

}
