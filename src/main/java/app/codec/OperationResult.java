/*
 * Represents a result with a success flag, a code, an optional message and an optional cause, plus
 * static factories and debug logging of failures. Static factories pass fixed codes to
 * dispatchFactory, and instance calls pass fixed codes to report. Each branch is picked by the
 * code's remainder against the runtime key. Subclasses such as CallableResult override dispatch
 * and getMessage to extend the instance path.
 */
package app.codec;

import android.util.Log;

import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.StringDecoder;

public class OperationResult {
    /**
     * This shared success instance has code 3 and no message or cause. The success branch returns
     * this object rather than building a new one.
     */
    public static final OperationResult OK = new OperationResult(true, 3, 1, null, null, -1L);
    public final boolean success;
    public final int code;
    public final String message;
    public final Throwable cause;

    public OperationResult(boolean success, int code, int subcode, String message, Throwable cause, long extra) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public OperationResult(boolean success, int code, int subcode, String message, Throwable cause, long extra, byte[] unused) {
        this(false, 1, 5, null, null, -1L);
    }

    public static OperationResult success() {
        return (OperationResult) dispatchFactory(379626, new Object[0]);
    }

    public static OperationResult failure(String message) {
        return (OperationResult) dispatchFactory(97477, message);
    }

    public static OperationResult failureWithCause(String message, Throwable cause) {
        return (OperationResult) dispatchFactory(374498, message, cause);
    }

    public static OperationResult withCode(int code, long extra) {
        return (OperationResult) dispatchFactory(92349, code, extra);
    }

    public static OperationResult create(int code, int subcode, String message, Throwable cause) {
        return (OperationResult) dispatchFactory(246250, code, subcode, message, cause);
    }

    // Builds the result selected by the call code reduced with the runtime key.
    public static Object dispatchFactory(int code, Object... args) {
        OperationResult okResult;
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 6:
                okResult = OK;
                break;
            case 7:
                // Failures built here carry code 1, and report's logging branch logs them.
                okResult = new OperationResult(false, 1, 5, (String) args[0], null, -1L);
                break;
            case 8:
                okResult = new OperationResult(false, 1, 5, (String) args[0], (Throwable) args[1], -1L);
                break;
            case 9:
                // Among these branches, only this one and OK produce successful results; the code
                // here is the caller's.
                okResult = new OperationResult(true, ((Integer) args[0]).intValue(), 1, null, null, ((Long) args[1]).longValue());
                break;
            case 10:
                okResult = new OperationResult(false, ((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), (String) args[2], (Throwable) args[3], -1L);
                break;
            default:
                return null;
        }
        return okResult;
    }

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object report(int code, Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 1:
                return this.message;
            case 2:
                // Successful results are never logged. Failures are logged only when the decoded
                // tag is loggable at level 3, which is Log.DEBUG.
                if (!this.success) {
                    String tag = StringDecoder.decode("", (short) (SeedGenerator.nextInt() ^ 0x5dbd));
                    if (Log.isLoggable(tag, 3)) {
                        if (this.cause != null) {
                            // getMessage is virtual, so a subclass's message is used; for
                            // CallableResult, that runs its task.
                            Log.d(tag, getMessage(), this.cause);
                            break;
                        } else {
                            Log.d(tag, getMessage());
                            break;
                        }
                    }
                }
                break;
        }
        // Every branch except message retrieval returns null, the logging branch included.
        return null;
    }

    public String getMessage() {
        return (String) report(76951, new Object[0]);
    }

    public final void log() {
        report(410402, new Object[0]);
    }

    public Object dispatch(int code, Object... args) {
        return report(code, args);
    }
}
