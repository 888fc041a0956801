/*
 * Keeps lists of connection and connection-failure listeners and delivers connected, suspended and
 * failed events to them on the handler's thread. The three notify methods each copy the relevant
 * list under lock and stop early if stop() runs, the host reports a disconnect, or the generation
 * changes mid-dispatch. registerConnectionCallbacks also queues a what == 1 message when the host
 * is already connected, and handleMessage later turns it into an onConnected(null) call for that
 * one listener. The lock field guards all three lists and the dispatching flag. start() must be
 * called before any callback is delivered, since listening starts false.
 */
package app.connect2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import api.connection.ConnectionCallbacks;
import api.connection.ConnectionFailedListener;
import app.codec.Status2;
import app.handler.ErrorHandler;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.RandomSource3;

/**
 * Dispatches connection-related callbacks to the registered listeners.
 */
public final class ConnectionDispatcher implements Handler.Callback {
    /**
     * Registered connection listeners in registration order; duplicates are rejected by
     * registerConnectionCallbacks, so each appears at most once.
     */
    public final ArrayList connectionCallbacks = new ArrayList();
    /**
     * Checked to be empty at the start of notifyConnected and cleared at the end of both connected
     * and suspended dispatch; no shown code adds to it.
     */
    public final ArrayList notifiedCallbacks = new ArrayList();
    /**
     * Registered failure listeners, kept duplicate-free by registerFailedCallbacks and shrunk by
     * unregisterFailedCallbacks.
     */
    public final ArrayList failedCallbacks = new ArrayList();
    /**
     * Volatile because stop() may run on another thread while a dispatch loop on the handler
     * thread rereads it before each callback.
     */
    public volatile boolean listening = false;
    public final Handler handler;
    /**
     * Incremented by each stop(); a dispatch loop captures it first and breaks if it changes, so a
     * stop followed by a restart during one dispatch still halts the old loop.
     */
    public final AtomicInteger generation = new AtomicInteger(0);
    /**
     * Set only while notifyConnected or notifyConnectionSuspended is running; notifyConnected
     * refuses to start if it is already set, which catches a listener that calls notifyConnected
     * again from inside onConnected.
     */
    public boolean dispatching = false;
    public final Object lock = new Object();
    /**
     * Queried for isConnected() before and during connected dispatch, and before delivering a
     * queued per-listener connect message.
     */
    public final ConnectionEventListener connectionHost;

    public ConnectionDispatcher(Looper looper, ConnectionEventListener host) throws Throwable {
        connectionHost = host;
        // The handler runs on the given looper and sends its messages back to handleMessage here.
        handler = new ErrorHandler(looper, this);
    }

    public final void start() {
        // Until this runs, every notify method and handleMessage deliver nothing.
        listening = true;
    }

    public final void stop() {
        listening = false;
        // Bumping the generation makes any in-progress dispatch loop stop at its next listener,
        // even if start() is called again before the loop checks listening.
        generation.incrementAndGet();
    }

    // Call on handler thread
    public final void notifyConnected(Bundle bundle) {
        short key = (short) (RandomSource.seed() ^ 0xffff81a4);
        short offset = (short) (RandomSource.seed() ^ 0xffff97cf);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            chars[index] = transform.charFor(key + index + transform.valueOf(ch) - offset);
            index++;
        }
        // Fails unless called on the handler's looper thread.
        Preconditions.checkHandlerThread(handler, new String(chars, 0, index));
        synchronized (lock) {
            Preconditions.checkState(!dispatching);
            // Pending what == 1 messages are dropped because this full broadcast reaches every
            // registered listener, so a queued single onConnected(null) would repeat it.
            handler.removeMessages(1);
            dispatching = true;

            Preconditions.checkState(notifiedCallbacks.isEmpty());
            // Iterating a copy lets a listener register or unregister from inside onConnected
            // without a ConcurrentModificationException.
            ArrayList snapshot = new ArrayList(connectionCallbacks);
            int gen = generation.get();
            for (Object obj : snapshot) {
                ConnectionCallbacks callback = (GoogleApiClient.ConnectionCallbacks) obj;
                // Checked before each listener, so a disconnect or stop() raised by one listener's
                // onConnected keeps the rest from being told they are connected.
                if (!listening || !connectionHost.isConnected() || generation.get() != gen) {
                    break;
                }
                if (!notifiedCallbacks.contains(callback)) {
                    callback.onConnected(bundle);
                }
            }
            notifiedCallbacks.clear();
            dispatching = false;
        }
    }

    // Call on handler thread
    public final void notifyConnectionSuspended(int cause) {
        short key = (short) (LongStore.getCachedInt() ^ 0xffff8830);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            chars[index] = transform.charFor(key + key + index + transform.valueOf(ch));
            index++;
        }
        // Fails unless called on the handler's looper thread.
        Preconditions.checkHandlerThread(handler, new String(chars, 0, index));
        // Removes queued per-listener connect messages so a listener registered just before
        // suspension does not get a late onConnected(null).
        handler.removeMessages(1);
        synchronized (lock) {
            dispatching = true;
            ArrayList snapshot = new ArrayList(connectionCallbacks);
            int gen = generation.get();
            for (Object obj : snapshot) {
                ConnectionCallbacks callback = (GoogleApiClient.ConnectionCallbacks) obj;
                // Unlike connected dispatch, host connection state is not checked here, since the
                // event itself reports the connection going away.
                if (!listening || generation.get() != gen) {
                    break;
                }
                // Rechecks the live list so a listener removed by an earlier listener's callback
                // during this loop is skipped.
                if (connectionCallbacks.contains(callback)) {
                    callback.onConnectionSuspended(cause);
                }
            }
            notifiedCallbacks.clear();
            dispatching = false;
        }
    }

    // Call on handler thread
    public final void notifyConnectionFailed(Status2 status) {
        short key = (short) (MersenneRandom.seed() ^ 0x2636);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            chars[index] = transform.charFor((key ^ index) + transform.valueOf(ch));
            index++;
        }
        // Fails unless called on the handler's looper thread.
        Preconditions.checkHandlerThread(handler, new String(chars, 0, index));
        // Drops queued per-listener connect messages, since the connection has failed and they no
        // longer apply.
        handler.removeMessages(1);
        synchronized (lock) {
            // Copy of the failure listeners, so a listener may unregister itself or others from
            // onConnectionFailed while the loop runs.
            ArrayList snapshot = new ArrayList(failedCallbacks);
            int gen = generation.get();
            for (Object obj : snapshot) {
                ConnectionFailedListener callback = (GoogleApiClient.OnConnectionFailedListener) obj;
                if (!listening || generation.get() != gen) {
                    break;
                }
                // Skips listeners unregistered by an earlier callback in this same loop.
                if (failedCallbacks.contains(callback)) {
                    callback.onConnectionFailed(status);
                }
            }
        }
    }

    public final void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
        Preconditions.checkNotNull(callbacks);
        synchronized (lock) {
            // A duplicate is logged with the listener's string form and not added again.
            if (connectionCallbacks.contains(callbacks)) {
                String tag = CompatUtil.decode("", (short) (SeedTable.seedHash() ^ 0x20ac),
                        (short) (SeedTable.seedHash() ^ 0x5348));
                String description = String.valueOf(callbacks);
                StringBuilder builder = new StringBuilder()
                        .append(CipherTable.decode("",
                                (short) (MersenneRandom.seed() ^ 0x3fd))).append(description);
                short key = (short) (RandomSource3.seed() ^ 0x66ad);
                short step = (short) (RandomSource3.seed() ^ 0x30ca);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    chars[index] = transform.charFor((index * step ^ key) + transform.valueOf(ch));
                    index++;
                }
                Log.w(tag, builder.append(new String(chars, 0, index)).toString());
            } else {
                connectionCallbacks.add(callbacks);
            }
        }
        // Runs outside the lock and even for a duplicate: when already connected, a what == 1
        // message carrying this listener is queued so it hears onConnected(null) on the handler
        // thread, e.g. registering while connected yields one later callback instead of waiting
        // for the next full broadcast.
        if (connectionHost.isConnected()) {
            handler.sendMessage(handler.obtainMessage(1, callbacks));
        }
    }

    public final void registerFailedCallbacks(GoogleApiClient.OnConnectionFailedListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (lock) {
            // A duplicate is logged with the listener's string form and not added again; unlike
            // connection listeners, nothing is queued for the new listener.
            if (failedCallbacks.contains(listener)) {
                String tag = NativeBridge.decode("",
                        (short) (SeedRandom.nextInt2() ^ 0x1de1));
                String description = String.valueOf(listener);
                StringBuilder builder = new StringBuilder();
                short key = (short) (RandomSource.seed() ^ 0xffffe263);
                short step = (short) (RandomSource.seed() ^ 0xffffaee9);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    chars[index] = transform.charFor(transform.valueOf(ch)
                            - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ index * step + key));
                    index++;
                }
                Log.w(tag, builder.append(new String(chars, 0, index)).append(description)
                        .append(ContextResolver.decode("",
                                (short) (LongStore.getCachedInt() ^ 0xffff8e04),
                                (short) (LongStore.getCachedInt() ^ 0xffffbbb1))).toString());
            } else {
                failedCallbacks.add(listener);
            }
        }
    }

    public final void unregisterFailedCallbacks(GoogleApiClient.OnConnectionFailedListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (lock) {
            // ArrayList.remove removes one matching entry and returns false when none matched, in
            // which case a warning naming the listener is logged.
            if (!failedCallbacks.remove(listener)) {
                short key = (short) (RandomSource3.seed() ^ 0x79b9);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    chars[index] = transform.charFor(transform.valueOf(ch) - (key + key + index));
                    index++;
                }
                String tag = new String(chars, 0, index);
                String description = String.valueOf(listener);
                StringBuilder builder = new StringBuilder()
                        .append(RuntimeHelper.decode("",
                                (short) (LongStore.getCachedInt() ^ 0xfffffe8a),
                                (short) (LongStore.getCachedInt() ^ 0xffff99a1))).append(description);
                short suffixKey = (short) (LongMixer.getIntValue() ^ 0xffffd7d4);
                int[] suffixChars = new int["".length()];
                StringCharReader suffixReader = new StringCharReader("");
                int suffixIndex = 0;
                while (suffixReader.hasNext()) {
                    int ch = suffixReader.next();
                    CharTransform transform = CharTransform.of(ch);
                    suffixChars[suffixIndex] = transform.charFor(
                            suffixKey + suffixKey + suffixKey + suffixIndex + transform.valueOf(ch));
                    suffixIndex++;
                }
                Log.w(tag, builder.append(new String(suffixChars, 0, suffixIndex)).toString());
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        boolean handled = true;
        // what == 1 is the only message this class handles, queued by registerConnectionCallbacks.
        if (what == 1) {
            ConnectionCallbacks callbacks = (GoogleApiClient.ConnectionCallbacks) msg.obj;
            synchronized (lock) {
                // All three conditions are rechecked at delivery time, because stop(), a
                // disconnect or removal may happen between queueing and handling; the Bundle is
                // null because no connection hint accompanies this late delivery.
                if (listening && connectionHost.isConnected() && connectionCallbacks.contains(callbacks)) {
                    callbacks.onConnected(null);
                }
            }
        } else {
            StringBuilder builder = new StringBuilder();
            short key = (short) (SeedGenerator.seed() ^ 0x6114);
            short step = (short) (SeedGenerator.seed() ^ 0x312f);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.of(ch);
                chars[index] = transform.charFor(transform.valueOf(ch) - (index * step ^ key));
                index++;
            }
            String message = builder.append(new String(chars, 0, index)).append(what).toString();
            // The new Exception supplies a stack trace for the wtf log of an unexpected message
            // code.
            Exception exception = new Exception();
            Log.wtf(ReflectionHelper2.decode("", (short) (SeedRandom.nextInt2() ^ 0xeed)),
                    message, exception);
            // Per the Handler.Callback contract, returning false reports the message as not
            // handled.
            handled = false;
        }
        return handled;
    }
}
