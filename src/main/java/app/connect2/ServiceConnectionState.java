/*
 * Tracks one binding, for ConnectionManagerImpl, to the service named by a ServiceIdentity, and
 * relays the binding's callbacks to registered client connections. state starts at 2. The bind
 * branch sets it to 3 and resets it to 2 if the bind fails. The connect branch sets it to 1, and
 * the disconnect and unbind branches return it to 2. A successful bind posts a delayed message 1
 * keyed by the identity on the owner's handler, and the connect, disconnect and unbind branches
 * remove it. Connect and disconnect update service and connectedName while holding the lock of the
 * owner's connections map.
 */
package app.connect2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import com.google.android.gms.common.internal.zzaf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import app.codec.Status2;
import app.loader2.MersenneRandom;

public final class ServiceConnectionState implements ServiceConnection, ServiceConnectionMarker {
    public final ConnectionManagerImpl owner;
    public final ServiceIdentity key;
    /**
     * Maps each client connection to the callback it receives. Putting a connection again replaces
     * its earlier callback.
     */
    public final Map callbacks;
    public int state;
    public boolean bound;
    public IBinder service;
    public ComponentName connectedName;

    public ServiceConnectionState(ConnectionManagerImpl connectionManagerImpl, ServiceIdentity serviceIdentity) {
        Objects.requireNonNull(connectionManagerImpl);
        this.owner = connectionManagerImpl;
        this.key = serviceIdentity;
        this.callbacks = new HashMap();
        this.state = 2;
    }

    public final void putCallback(ServiceConnection connection, ServiceConnection callback, String str) {
        invoke(0x10484, connection, callback, str);
    }

    public final void removeCallback(ServiceConnection connection, String str) {
        invoke(3, connection, str);
    }

    public final boolean hasCallback(ServiceConnection connection) {
        return (Boolean) invoke(0x552AE, connection);
    }

    public final boolean hasNoCallbacks() {
        return (Boolean) invoke(0x797D1);
    }

    public final boolean isBound() {
        return (Boolean) invoke(0x11890);
    }

    public final IBinder getBinder() {
        return (IBinder) invoke(0x11894);
    }

    public final ComponentName getComponentName() {
        return (ComponentName) invoke(0x2D171);
    }

    public final int getState() {
        return (Integer) invoke(0x75BB1);
    }

    public final void unbindInternal(String str) {
        invoke(0x52A95, str);
    }

    public final Status2 bind(String str, Executor executor) {
        return (Status2) invoke(0x6432A, str, executor);
    }

    private Object invoke(int selector, Object... os) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                String tag = (String) os[0];
                ConnectionManagerImpl manager = owner;
                // Cancels the pending timeout message for this key before unbinding.
                manager.getHandler().removeMessages(1, key);
                manager.getClock().unbind(manager.getContext(), this);
                bound = false;
                state = 2;
                break;
            }
            case 2: {
                ServiceConnection connection = (ServiceConnection) os[0];
                ServiceConnection callback = (ServiceConnection) os[1];
                String tag = (String) os[2];
                callbacks.put(connection, callback);
                break;
            }
            case 3: {
                ServiceConnection connection = (ServiceConnection) os[0];
                String tag = (String) os[1];
                callbacks.remove(connection);
                break;
            }
            case 4:
                return bound;
            case 5:
                return state;
            case 6: {
                ServiceConnection connection = (ServiceConnection) os[0];
                return callbacks.containsKey(connection);
            }
            case 7:
                return callbacks.isEmpty();
            case 8:
                return service;
            case 9:
                return connectedName;
            case 10: {
                Intent intent;
                String tag = (String) os[0];
                Executor executor = (Executor) os[1];
                try {
                    Context context = owner.getContext();
                    // If building the intent throws zzaf, its o field is returned as the status
                    // and state is left as it was.
                    intent = ConnectIntents.buildConnectIntent(context, key);
                } catch (zzaf e) {
                    return e.o;
                }
                // state is 3 for the duration of the bind attempt and goes back to 2 if
                // bindWithExecutor returns false.
                state = 3;
                // The VM policy captured here is restored in finally, whether the bind succeeds,
                // fails or throws.
                StrictMode.VmPolicy policy = com.google.android.gms.common.util.t_2.a();
                try {
                    ConnectionManagerImpl manager = owner;
                    bound = manager.getClock().bindWithExecutor(manager.getContext(), tag, intent, this, 4225, executor);
                    if (!bound) {
                        state = 2;
                        // An IllegalArgumentException from unbinding after a failed bind is
                        // swallowed, so the failure is reported only through the returned Status2.
                        try {
                            ConnectionManagerImpl manager2 = owner;
                            manager2.getClock().unbind(manager2.getContext(), this);
                        } catch (IllegalArgumentException e) {
                            // ignored
                        }
                        return new Status2(16);
                    }
                    ConnectionManagerImpl manager3 = owner;
                    // The message carries key as its object, so removeMessages(1, key) cancels
                    // only this connection's timeout.
                    Message message = manager3.getHandler().obtainMessage(1, key);
                    // manager and manager3 both refer to owner, so the message is sent on the
                    // handler it was obtained from, after getIdleTimeoutMs milliseconds.
                    manager.getHandler().sendMessageDelayed(message, manager3.getIdleTimeoutMs());
                    return Status2.SUCCESS;
                } finally {
                    StrictMode.setVmPolicy(policy);
                }
            }
            case 3451: {
                ComponentName componentName = (ComponentName) os[0];
                onServiceDisconnected(componentName);
                break;
            }
            case 3586: {
                ComponentName componentName = (ComponentName) os[0];
                IBinder iBinder = (IBinder) os[1];
                ConnectionManagerImpl connectionManagerImpl = this.owner;
                // Holding the connections map lock means code that synchronizes on that map never
                // sees service and connectedName half updated.
                synchronized (connectionManagerImpl.getConnections()) {
                    connectionManagerImpl.getHandler().removeMessages(1, key);
                    this.service = iBinder;
                    this.connectedName = componentName;
                    Iterator it = callbacks.values().iterator();
                    while (it.hasNext()) {
                        ((ServiceConnection)it.next()).onServiceConnected(componentName, iBinder);
                    }
                    // state becomes 1 only after every callback returns. A callback that throws
                    // leaves state as it was.
                    state = 1;
                    break;
                }
            }
            case 3587: {
                ComponentName componentName = (ComponentName) os[0];
                ConnectionManagerImpl connectionManagerImpl2 = owner;
                synchronized (connectionManagerImpl2.getConnections()) {
                    connectionManagerImpl2.getHandler().removeMessages(1, key);
                    service = null;
                    // On disconnect only service is cleared. connectedName still records the
                    // component.
                    connectedName = componentName;
                    Iterator it2 = callbacks.values().iterator();
                    while (it2.hasNext()) {
                        ((ServiceConnection)it2.next()).onServiceDisconnected(componentName);
                    }
                    state = 2;
                    break;
                }
            }
            default:
                return null;
        }
        return null;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        invoke(0x14EA2, componentName, iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        invoke(0x769AF, componentName);
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        invoke(0x306F7, componentName);
    }

    public Object dispatch(int selector, Object... os) {
        return invoke(selector, os);
    }
}
