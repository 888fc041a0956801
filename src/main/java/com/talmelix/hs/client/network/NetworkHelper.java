package com.talmelix.hs.client.network;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;

import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Connectivity helpers: the state of the networks, and connections held over the mobile network. */
public final class NetworkHelper {
    private NetworkHelper() {}

    /** Notified about a route handle; see {@link #createRouteHandle}. */
    public interface RouteCallback {
    }

    /**
     * A connection for requests to a URL: the default network, or a mobile network requested
     * from the system and bound to the process while held.
     */
    public static class ConnectionMode extends ConnectivityManager.NetworkCallback {
        final String url;
        private final CountDownLatch ready = new CountDownLatch(1);
        private volatile Network network;
        private ConnectivityManager cm;

        ConnectionMode(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        void request(Context context) {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.requestNetwork(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), this);
        }

        @Override
        public void onAvailable(Network nw) {
            network = nw;
            ready.countDown();
        }

        @Override
        public void onLost(Network nw) {
            network = null;
        }

        /** Waits up to the timeout for the connection; true once it is there (bound to the process). */
        public boolean awaitConnection(long timeoutMillis) {
            if (cm == null) return true;
            try {
                if (!ready.await(timeoutMillis, TimeUnit.MILLISECONDS) || network == null) return false;
            } catch (InterruptedException e) {
                return false;
            }
            return cm.bindProcessToNetwork(network);
        }

        public boolean waitForConnection(long timeoutMillis) {
            return awaitConnection(timeoutMillis);
        }

        public boolean isReady(long timeoutMillis) {
            return awaitConnection(timeoutMillis);
        }

        /** Gives the connection back: the process is unbound and the network request dropped. */
        public void release(Context context) {
            if (cm == null) return;
            if (network != null && network.equals(cm.getBoundNetworkForProcess())) cm.bindProcessToNetwork(null);
            try {
                cm.unregisterNetworkCallback(this);
            } catch (IllegalArgumentException ignored) {
            }
            network = null;
        }

        public void close(Context context) {
            release(context);
        }

        /** Drops the request without touching the process binding (at shutdown). */
        public void abandon(Context context) {
            if (cm == null) return;
            try {
                cm.unregisterNetworkCallback(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /** Requests over the default network, already connected. */
    public static final ConnectionMode DIRECT = new ConnectionMode(null);

    private static ConnectionMode mobile(Context context, String url) {
        final ConnectionMode m = new ConnectionMode(url);
        m.request(context);
        return m;
    }

    public static ConnectionMode connect(Context context, String url) {
        return mobile(context, url);
    }

    public static ConnectionMode openCellular(Context context, String url) {
        return mobile(context, url);
    }

    public static ConnectionMode connectDefault() {
        return DIRECT;
    }

    /** The mode for a network path: the mobile path (0) gets a mobile connection, the others the default network. */
    public static ConnectionMode open(Context context, String url, int pathId) {
        return pathId == 0 ? mobile(context, url) : new ConnectionMode(url);
    }

    public static ConnectionMode resolveConnectionMode(Context context, String url, int pathId) {
        return pathId == 0 ? mobile(context, url) : DIRECT;
    }

    public static ConnectionMode createRouteHandle(Context context, InetSocketAddress address, RouteCallback callback) {
        return mobile(context, address.toString());
    }

    /** The URL requests on a path go to: the server URL, for the mobile path. */
    public static String getRouteUrl(Context context, int pathId) {
        return pathId == 0 ? HttpClient.resolveUrl(context, "") : null;
    }

    @SuppressWarnings("deprecation")
    public static NetworkInfo getNetworkInfo(ConnectivityManager cm, int type) {
        return cm.getNetworkInfo(type);
    }

    public static boolean isMobileConnected(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm == null ? null : getNetworkInfo(cm, ConnectivityManager.TYPE_MOBILE);
        return ni != null && ni.isConnected();
    }

    public static boolean isUsable(ConnectivityManager cm, Network network) {
        final NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static String describe(ConnectivityManager cm, Network network) {
        return network + " " + cm.getNetworkCapabilities(network);
    }

    @SuppressWarnings("deprecation")
    public static void logNetworkState(ConnectivityManager cm) {
        for (NetworkInfo ni : cm.getAllNetworkInfo()) Logger.info("hs/nwkrt", "Network: " + ni);
    }

    /** Restarts a bootup left unfinished. */
    public static void handleBootRequest(Context context) {
        if (context.getSharedPreferences("op.prefs", Context.MODE_PRIVATE).getBoolean("pending-bootup", false)) {
            final Intent intent = new Intent(context, ShellService.class).putExtra("com.talmelix.ecid.service", 3)
                    .putExtra("com.talmelix.ecid.reason", "boot-request").putExtra("com.talmelix.ecid.force-now", true);
            ServiceLauncher.startService(context, intent);
        }
    }

    /** Checks the connectivity again in 30 seconds. */
    public static void scheduleRetry(Context context) {
        final Intent intent = new Intent(context, NetworkRouter.NetworkRoutingService.class).putExtra("com.talmelix.ecid.service", 1);
        AlarmHandler.scheduleAlarmAfter(context, AlarmHandler.createOneShotPendingIntent(context,
                Uri.parse("pinkypie://com.talmelix.ecid/netretry.0"), intent, PendingIntent.FLAG_ONE_SHOT), 30000L);
    }
}
