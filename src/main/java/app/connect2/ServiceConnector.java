/*
 * Adapts Android's ServiceConnection callbacks to the shared ServiceConnector2. On connect, it
 * stores the binder as a RegistrationService while holding the lock object the client exposes,
 * then sends a callback message tagged with this connector's id. On disconnect, it clears the
 * service under the same lock and posts message 6 to the client's handler. A null binder on
 * connect sets a connection status instead.
 */
package app.connect2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Objects;

import app.loader2.Counter;
import app.loader2.LongStore;
import app.loader2.ReflectionUtil2;

public final class ServiceConnector implements ServiceConnection {
  public final int clientId;
  public final ServiceConnector2 client;

  public ServiceConnector(ServiceConnector2 client, int clientId) {
    this.client = Objects.requireNonNull(client);
    this.clientId = clientId;
  }

  @Override
  final public void onServiceConnected(ComponentName name, IBinder service) {
    onServiceConnected(249826, name, service);
  }

  @Override
  final public void onServiceDisconnected(ComponentName name) {
    onServiceConnected(39497, name);
  }

  public Object dispatch(int name, Object... args) {
    return this.onServiceConnected(name, args);
  }

  // The selector is reduced against a runtime modulus before the branch is picked.
  private Object onServiceConnected(final int methodName, final Object... args) {
    switch (methodName % (0x98f7091c ^ Counter.nextRandomInt())) {
      case 3586: {
        ComponentName name = (ComponentName) args[0];
        IBinder service = (IBinder) args[1];

        if (service == null) {
          // The status passed is 2 << 3, which is 16. No service is stored and no message is sent.
          this.client.setConnectionStatus(2 << 3);
          break;
        }
        ServiceConnector2 client = this.client;

        // The client's raw status object serves as the monitor, so connect and disconnect swap the
        // service under one lock.
        synchronized (client.getRawStatus()) {
          IInterface iface = service.queryLocalInterface(ReflectionUtil2.decodeString(
              "", ((short) (LongStore.getCachedInt() ^ 0xffffee37)), ((short) (LongStore.getCachedInt()
                  ^ 0xffffe0b3))));
          // A local interface that is already a RegistrationService is used directly; otherwise a
          // RemoteCallbackProxy wraps the binder.
          boolean isRegistrationService = iface != null && iface instanceof
              RegistrationService;
          client.setService(isRegistrationService ? (RegistrationService)
              iface : new RemoteCallbackProxy(service));
        }

        // Sent after the lock is released, with code 0 and this connector's id.
        this.client.sendCallbackMessage(0, null, this.clientId);
        break;
      }
      case 3587: {
        ComponentName name = (ComponentName) args[0];

        ServiceConnector2 client = this.client;

        synchronized (client.getRawStatus()) {
          client.setService(null);
        }

        ServiceConnector2 serviceManager = this.client;
        int serviceId = this.clientId;
        Handler handler = serviceManager.handler;
        // Posted as what 6, with arg1 set to this connector's id and arg2 set to 1.
        handler.sendMessage(handler.obtainMessage(6,
            serviceId, 1));
        break;
      }
      default:
        return null;
    }
    return null;
  }
}
