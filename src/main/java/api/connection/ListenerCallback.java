/*
 * Callback that feeds a Status2 result back into a SignInConnectionManager held only weakly. When
 * the reduced id selects case 705, it returns if the manager is gone, and t4.n_2.o is given
 * whether the current thread uses the state registry's looper. Then, under the manager's lock, it
 * ignores the result unless request 0 is still pending, reports a failed result with apiClient and
 * autoConnect, and completes the connection once sign-in is resolved. invokeStatic exposes
 * autoConnect to other classes.
 */
package api.connection;

import android.os.Looper;

import java.lang.ref.WeakReference;

import app.codec.Status2;
import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

public final class ListenerCallback implements t4.c_2.c_3 {
    /**
     * A weak reference does not keep the manager reachable; once it is collected, get returns null
     * and later results are ignored.
     */
    public final WeakReference clientRef;
    public final com.google.android.gms.common.api.a_2 apiClient;
    public final boolean autoConnect;

    @Override
    public final void a(Status2 result) {
        invoke(200775, result);
    }

    private Object invoke(int message_id, Object... message_state) {
        switch (message_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 705: {
                final Status2 result = (Status2) message_state[0];
                SignInConnectionManager client = (SignInConnectionManager) this.clientRef.get();
                if (client == null) {
                    return null;
                }
                boolean success;
                // Looper instances are compared by identity, so success is true only on the thread
                // that runs the registry's looper.
                if (Looper.myLooper() == SignInConnectionManager.getConnectionManager(client).stateRegistry.getLooper()) {
                    success = true;
                }
                else {
                    success = false;
                }
                final short key = (short) (LongStore.getCachedInt() ^ 0xffffee22);
                final int[] charArr = new int[""
                        .length()];
                final StringCharReader reader = new StringCharReader("");
                int index = 0;
                // Decodes the state check message one code point at a time.
                while (reader.hasNext()) {
                    final int codePoint = reader.nextChar();
                    final CharTransform transform = CharTransform.forCode(codePoint);
                    charArr[index] = transform.transformChar((key ^ index) + transform.getOffset(codePoint));
                    index++;
                }
                // The looper check runs before the lock is taken.
                t4.n_2.o(success, new String(charArr, 0, index));
                // The lock covers the pending check, failure handling and completion; the finally
                // block releases it on every exit, including the early return.
                SignInConnectionManager.getLock(client).lock();
                try {
                    // A result that arrives when request 0 is no longer pending is dropped.
                    if (!SignInConnectionManager.hasPendingRequest(client, 0)) {
                        return null;
                    }
                    if (!result.isSuccess()) {
                        // The failure is recorded before the resolution check, so isSignInResolved
                        // sees it.
                        SignInConnectionManager.handleClientFailure(client, result, this.apiClient, this.autoConnect);
                    }
                    // Both paths break, and the connection is completed only once sign-in is
                    // resolved.
                    if (SignInConnectionManager.isSignInResolved(client)) {
                        SignInConnectionManager.completeConnection(client);
                        break;
                    }
                    break;
                } finally {
                    SignInConnectionManager.getLock(client).unlock();
                }
            }
        }
        return null;
    }

    @Override
    public Object dispatch(int message_id, Object... message_state) {
        return invoke(message_id, message_state);
    }

    public static boolean getAutoConnect(ListenerCallback listenerCallback) {
        // Unboxing throws NullPointerException when the reduced id is not 2.
        return (boolean) invokeStatic(51302, listenerCallback);
    }

    public static Object invokeStatic(int client_id, Object... client_state) {
        switch (client_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2: {
                final ListenerCallback listenerCallback = (ListenerCallback) client_state[0];
                return listenerCallback.autoConnect;
            }
        }
        return null;
    }

    public ListenerCallback(SignInConnectionManager client, com.google.android.gms.common.api.a_2 apiClient, boolean autoConnect) {
        // Only the manager is held weakly; apiClient and autoConnect are kept strongly.
        this.clientRef = new WeakReference(client);
        this.apiClient = apiClient;
        this.autoConnect = autoConnect;
    }
}
