/*
 * Abstract GoogleApiClient subclass whose overridden operations each pass a fixed integer id and
 * their arguments to one private method, invoke. invoke reduces the id modulo a value formed by
 * XORing a constant with MersenneRandom.nextRandomInt(), so the case that runs depends on that
 * generator's output at call time. Every listed case throws UnsupportedOperationException carrying
 * the message field, and an id that matches no case returns null. dispatch gives outside callers
 * the same routing.
 */
package api.connection;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.ReflectionUtils;

public abstract class ApiClientBase extends GoogleApiClient {
    /**
     * Built once per instance by ReflectionUtils.xorString, with a key taken from
     * LongStore.getCachedInt(); it is the text of every exception that invoke throws.
     */
    public final String message = ReflectionUtils.xorString("", (short) (LongStore.getCachedInt() ^ 0xffffe4a4));

    /**
     * The parameter is not stored; message always comes from the field initializer above.
     */
    public ApiClientBase(String message) {
    }

    @Override
    public final boolean j() {
        // The cast unboxes the result, so a null from an unmatched id raises NullPointerException
        // here instead of returning false.
        return (Boolean) invoke(318067);
    }

    @Override
    public final void k(GoogleApiClient.c_2 connectionStateListener) {
        invoke(133388, connectionStateListener);
    }

    @Override
    public final void l(GoogleApiClient.c_2 connectionStateListener) {
        invoke(215469, connectionStateListener);
    }

    @Override
    public final void d() {
        invoke(477091);
    }

    @Override
    public final void f(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        invoke(210333, str, fileDescriptor, printWriter, strArr);
    }

    @Override
    public final boolean i() {
        // Unboxing a null result from an unmatched id throws NullPointerException.
        return (Boolean) invoke(328326);
    }

    @Override
    public final void e() {
        invoke(241112);
    }

    private Object invoke(int task_id, Object... args) {
        // The divisor is recomputed on every call. A zero divisor makes % throw
        // ArithmeticException, and for positive ids the remainder is never negative.
        switch (task_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                throw new UnsupportedOperationException(this.message);
            }
            case 2: {
                throw new UnsupportedOperationException(this.message);
            }
            case 3: {
                // The four dump arguments are cast by position first, so a wrongly typed argument
                // fails with ClassCastException before the UnsupportedOperationException.
                String str = (String) args[0];
                FileDescriptor fileDescriptor = (FileDescriptor) args[1];
                PrintWriter printWriter = (PrintWriter) args[2];
                String[] strArr = (String[]) args[3];
                throw new UnsupportedOperationException(this.message);
            }
            case 6: {
                throw new UnsupportedOperationException(this.message);
            }
            case 7: {
                throw new UnsupportedOperationException(this.message);
            }
            case 8: {
                GoogleApiClient.c_2 connectionCallbacks = (GoogleApiClient.c_2) args[0];
                throw new UnsupportedOperationException(this.message);
            }
            case 9: {
                GoogleApiClient.c_2 connectionCallbacks = (GoogleApiClient.c_2) args[0];
                throw new UnsupportedOperationException(this.message);
            }
        }
        // Reached only when no case matches.
        return null;
    }

    @Override
    public Object dispatch(int task_id, Object... task_state) {
        return invoke(task_id, task_state);
    }
}
