/*
 * Wraps a Callable as a failed OperationResult whose message is produced on demand by running the
 * task. getMessage and dispatch both go through message. message handles one remainder itself and
 * passes the others to the base class's dispatch.
 */
package app.codec;

import java.util.concurrent.Callable;

import app.loader2.MersenneRandom;

public final class CallableResult extends OperationResult {
    public final Callable task;

    public CallableResult(Callable task, byte[] unused) {
        // The base constructor records a failure with code 1 and no stored message. The base log
        // method therefore treats this result as failed and, when its tag is loggable, calls the
        // overridden getMessage.
        super(false, 1, 5, null, null, -1L, null);
        this.task = task;
    }

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object message(int code, Object... args) {
        int reduced = code % (0x98f7091c ^ MersenneRandom.getKey());
        switch (reduced) {
            case 1:
                try {
                    // The task's result must be a String, or the cast throws ClassCastException.
                    // Checked exceptions from call are rethrown wrapped in RuntimeException.
                    return (String) this.task.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            default:
                // Passing the remainder instead of the raw code keeps the branch: its magnitude is
                // below the modulus, so the base class reducing it again yields the same value.
                return super.dispatch(reduced, args);
        }
    }

    @Override // app.codec.OperationResult
    public final String getMessage() {
        return (String) message(266761, new Object[0]);
    }

    @Override
    public Object dispatch(int code, Object... args) {
        return message(code, args);
    }
}
