package com.talmelix.hs.client.wsp;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.os.SystemClock;

import com.talmelix.hs.client.backend.EventDispatcher;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.network.ConnectivityListener;
import com.talmelix.hs.client.network.NetworkHelper;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.network.ServiceListener;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.PermissionUtils;
import com.talmelix.hs.client.utils.StringUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementation of the warm-socket protocol.
 * <p>
 * This service keeps a UDP socket to the WSP server and sends periodic
 * keepalive messages over the mobile network. Each message carries the WSP
 * account and a command with the current nonce, encoded with the lease token.
 * <p>
 * The service runs a small state machine: STATE_INACTIVE,
 * STATE_DISCONNECTED and STATE_CONNECTED.
 */
public final class WarmSocketProtocol extends Service implements EventDispatcher.Listener {

  /**
   * Indexed by the com.talmelix.ecid.service extra value; keep the order in step with the case
   * labels in handleCommand.
   */
  private static final String[] commandNames = { "nothing", "SVC_SEND_PING", "SVC_PARAMETERS_CHANGED", "SVC_NETWORK_CHANGE",
      "SVC_SYSTEM_SHUTDOWN", "SVC_RESTART", "SVC_PARAMETERS_CHANGED_DEBOUNCE", "SVC_ROUTE_CHANGED", "SVC_FORCE_STOP" };
  /**
   * Indexed by state: 0, 1 and 2.
   */
  private static final String[] stateNames = { "STATE_INACTIVE", "STATE_DISCONNECTED", "STATE_CONNECTED" };
  Handler handler = new Handler();
  private final byte[] nonce = new byte[8];

  DatagramSocket warmSocket;
  private InetSocketAddress serverAddress;
  private byte[] accountId;
  private byte[] leaseToken;
  private byte[] txToken;
  private long keepaliveInterval;
  private long retryInterval;
  final AtomicInteger outstandingPings = new AtomicInteger();
  private int throttleOutstanding;
  private long throttlePingInterval;
  private String noRespScript;
  private String noRespResultScript;
  private String alarmContactUrl;
  private long restartDelay;
  private boolean connectOrigin;
  private boolean roamingGuard;
  volatile boolean threadRunning;
  private boolean enabled;
  /**
   * Stash the intent while we're waiting for a debounce period
   */
  private static PendingIntent debounceIntent;
  private PendingIntent keepaliveIntent;
  /**
   * Static, so it outlives this instance. After SVC_SYSTEM_SHUTDOWN, every later loadPreferences
   * in the same process returns with enabled false.
   */
  private static boolean systemShutdown;
  private static boolean stopRequested;

  ConditionVariable socketReady = new ConditionVariable();
  private boolean alarmSet;
  // 0 = STATE_INACTIVE, 1 = STATE_DISCONNECTED, 2 = STATE_CONNECTED
  private int state = 0;

  public static final CountDownLatch shutdownLatch = new CountDownLatch(1);

  private ConnectivityListener cellularRoute;
  private NetworkHelper.ConnectionMode routeHandle;
  private boolean routeReady;

  CellularNetworkCallback cellularCallback = new CellularNetworkCallback();
  NetworkTracker networkTracker = new NetworkTracker();

  WifiNetworkCallback wifiCallback;

  /**
   * Whether a usable mobile connection is currently available.
   */
  private boolean hasConnection;

  /**
   * Active flag set through the {@link EventDispatcher.Listener} interface.
   */
  boolean active;

  static long startTime;

  private final class RouteListener implements NetworkHelper.RouteCallback {
  }

  private class NetworkTracker {
    Network candidate;

    public void considerCellular(Network nw) {
      try {
        // A cellular network becomes the candidate only if it is the active network; otherwise the
        // candidate is left unchanged.
        if (nw.equals(WarmSocketProtocol.this.getConnectivityManager().getActiveNetwork())) {
          Logger.info("hs/wsp", "cellular candidate takes over quietly");
          candidate = nw;
        }

      } catch (Throwable e) {
        Logger.exception("hs/wsp", "Failure: " + e, e);
      }

    }

    /**
     * Returns true only when the active wifi network replaces a different candidate. If wifi is
     * the first network seen, it is recorded without a reconnect.
     */
    public boolean considerWifi(Network nw) {
      if (candidate == null) {
        Logger.info("hs/wsp", "Wifi got here first. That's all");
        candidate = nw;
      }
      else {
        // Only switch when the new network is the active one and differs from the current candidate
        try {
          if (nw.equals(WarmSocketProtocol.this.getConnectivityManager().getActiveNetwork())
              && (!nw.equals(candidate))) {
            Logger.info("hs/wsp", "Replace cellular network with wifi. Bring the cellular network down");
            candidate = nw;
            return true;
          }

        } catch (Throwable e) {
          Logger.exception("hs/wsp", "Failure: " + e, e);
        }

      }
      return false;

    }

  }

  private class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();

    boolean watching;

    WifiNetworkCallback(Context context) {

    }

    public void unwatch() {
      try {
        if (watching) {
          WarmSocketProtocol.this.getConnectivityManager().unregisterNetworkCallback(this);
          watching = false;

        }
        else {
          Logger.warn("hs/wsp", "Already ignoring wifi availability");
        }
      }
      catch (Throwable e) {
        Logger.exception("hs/wsp", "Failure: " + e, e);
      }

    }

    public void watch() {
      try {
        if (watching) {
          Logger.warn("hs/wsp", "Already watching availability");
        }
        else {
          // requestNetwork asks the system to bring up and hold a matching wifi network, not only
          // to report one. The watching flag prevents a second registration.
          WarmSocketProtocol.this.getConnectivityManager().requestNetwork(request, this);
          watching = true;

        }
      }
      catch (Throwable e) {
        Logger.exception("hs/wsp", "Failure: " + e, e);
      }

    }

    @Override
    public void onAvailable(final Network nw) {
      Logger.info(
          "hs/wsp",
          "Wifi: onAvailable: nw = "
              + nw
              + ": "
              + (nw != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), nw) : "null"));
      try {
        // A true result reconnects through triggerConnect, which reloads the parameters after the
        // debounce.
        if (WarmSocketProtocol.this.networkTracker.considerWifi(nw)) {
          WarmSocketProtocol.this.triggerConnect();

        }

      } catch (Throwable e) {
        Logger.exception("hs/wsp", "Failure: " + e, e);
      }

    }

    @Override
    public void onCapabilitiesChanged(final Network nw, final NetworkCapabilities caps) {
      Logger.info(
          "hs/wsp",
          "Wifi: onCapabilitiesChanged: nw = "
              + nw
              + ": "
              + (nw != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), nw) : "null"));
      if (WarmSocketProtocol.this.networkTracker.considerWifi(nw)) {
        WarmSocketProtocol.this.triggerConnect();
      }

    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
      Logger.info(
          "hs/wsp",
          "onLosing: onAvailable: nw = "
              + network
              + ": "
              + (network != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), network) : "null"));
    }

    @Override
    public void onLost(final Network nw) {
      Logger.info(
          "hs/wsp",
          "Wifi: onLost: nw = "
              + nw
              + ": "
              + (nw != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), nw) : "null")
              );

    }

  }

  private final class CellularNetworkCallback extends ConnectivityManager.NetworkCallback {
    final NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();

    boolean watching;

    Network currentNetwork;

    public void unwatch() {
      if (watching) {
        try {
          WarmSocketProtocol.this.getConnectivityManager().unregisterNetworkCallback(this);
          watching = false;

        }
        catch (Throwable e) {
          Logger.exception("hs/wsp", "Failure: " + e, e);
        }
      }
      else {
        Logger.warn("hs/wsp", "Already ignoring availability");
      }

    }

    public void watch() {
      if (Build.VERSION.SDK_INT < 23) {
        Logger.warn("hs/wsp", "Must be running at least Marshmallow CellularMonitor.enable");

      }
      if (watching) {
        Logger.warn("hs/wsp", "Already watching availability");
      }
      else {
        try {
          // The same request-and-hold behaviour applies to cellular. The callback must be
          // unwatched before it can be requested again.
          WarmSocketProtocol.this.getConnectivityManager().requestNetwork(request, this);
          watching = true;

        }
        catch (Throwable e) {
          Logger.exception("hs/wsp", "Failure: " + e, e);
        }

      }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    DatagramSocket createBoundSocket() {
      try {
        DatagramSocket nwSocket = new DatagramSocket();
        // Binding sends this socket's traffic over this cellular network even while wifi is the
        // default network.
        currentNetwork.bindSocket(nwSocket);
        return nwSocket;
      }
      catch (SocketException e) {
        Logger.exception("hs/wsp", "Socket creation failed " + e, e);
      }
      catch (Throwable e) {
        Logger.exception("hs/wsp", "Bind socket failed " + e, e);
      }

      return null;

    }

    /**
     * A mobile network became available; handled on the service's handler.
     */
    @Override
    public void onAvailable(final Network nw) {

      // Posted to the service handler so that state changes run on the same thread as the
      // commands, not on the connectivity callback thread.
      handler.post(new Runnable() {

        @Override
        public void run() {
          Logger.info(
              "hs/wsp",
              "Watch: onAvailable: nw = "
                  + (nw != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), nw) : "null"));
          WarmSocketProtocol.this.networkTracker.considerCellular(nw);
          currentNetwork = nw;
          if (NetworkHelper.isUsable(protocol().getConnectivityManager(), currentNetwork)) {
            // Only the first usable notification creates a socket and moves toward
            // STATE_CONNECTED. Later callbacks are ignored until onLost clears hasConnection.
            if (!WarmSocketProtocol.this.hasConnection) {
              WarmSocketProtocol.this.hasConnection = true;
              // Use a socket bound to this network
              protocol().warmSocket = createBoundSocket();
              enterConnectedAvailable();
            }

          }

        }
      });

    }

    @Override
    public void onCapabilitiesChanged(final Network nw, final NetworkCapabilities caps) {

      handler.post(new Runnable() {
        @Override
        public void run() {
          Logger.info(
              "hs/wsp",
              "Watch: onCapabilitiesChanged: nw = "
                  + (nw != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), nw) : "null"));
          WarmSocketProtocol.this.networkTracker.considerCellular(nw);
          currentNetwork = nw;
          if (NetworkHelper.isUsable(protocol().getConnectivityManager(), currentNetwork)) {
            if (!WarmSocketProtocol.this.hasConnection) {
              WarmSocketProtocol.this.hasConnection = true;
              // Use a socket bound to this network
              protocol().warmSocket = createBoundSocket();
              enterConnectedAvailable();
            }

          }

        }
      });

    }

    @Override
    public void onLosing(final Network nw, final int maxMsToLive) {
      Logger.info(
          "hs/wsp",
          "Watch: onLosing: time left = " + maxMsToLive + ", nw = "
              + (nw != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), nw) : "null"));

    }

    /**
     * The mobile network went away; drop to STATE_DISCONNECTED if we had a
     * connection.
     * 
     * @param nw
     */
    @Override
    public void onLost(final Network nw) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Logger.info(
              "hs/wsp",
              "Watch: onLost: nw = "
                  + (nw != null ? NetworkHelper.describe(WarmSocketProtocol.this.getConnectivityManager(), nw) : "null"));
          currentNetwork = null;
          // Drops to STATE_DISCONNECTED only if a connection was recorded, so repeated losses do
          // nothing.
          if (protocol().hasConnection) {
            WarmSocketProtocol.this.hasConnection = false;
            enterDisconnectedAvailable();
          }

        }
      });

    }

    final WarmSocketProtocol protocol() {
      return WarmSocketProtocol.this;
    }

  }

  /**
   * Enter the STATE_INACTIVE state. All events are ignored, all resources are
   * released.
   */
  private void enterInactive() {

    Logger.info("hs/wsp", "Going to STATE_INACTIVE from " + stateNames[state]);

    // The cases fall through on purpose. From STATE_CONNECTED a type 8 message is sent first, then
    // the STATE_DISCONNECTED cleanup runs. STATE_INACTIVE returns at once with nothing to release.
    switch (state) {
    // very purposeful case statements (no breaks!)
      case 2:
        // Only an already connected socket gets the parting message, so no connect is attempted
        // while shutting down.
        if (warmSocket != null && warmSocket.isConnected()) {
          sendMessage((byte) 8);
        }

      case 1:
        cancelAlarm();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          synchronized (this) {
            // Unregistering the cellular callback stops the system from delivering new cellular
            // events that could build another socket.
            ignoreCellular();
            stopThread();
          }
        }
        else if (Long.valueOf("31") < 26L) {
          releaseCellularRoute();
          stopThread();
          releaseRouteHandle();
        }
        else {
          Logger.warn("hs/wsp", "Hipri not supported on this compiler version");
        }

        break;

      default:
        return;
    }

    state = 0;

  }

  /**
   * This is called whenever an Intent is sent to the service, including the
   * keepalive alarm scheduled with {@link #scheduleAlarm}.
   * <p>
   * The service implements a state machine with the following states:
   * <dl>
   * <dt>STATE_INACTIVE
   * <dd>The service doesn't operate while in this state.
   * <dt>STATE_DISCONNECTED
   * <dd>We can't connect to the warm-socket server in this state, either because
   * we need to wait for the network to appear or because there are too many
   * failed ping attempts.
   * <dt>STATE_CONNECTED
   * <dd>If we think we can connect to the server we're in this state.
   * </dl>
   */
  private void handleCommand(final Intent intent) {

    // The system delivers a null intent when it restarts a sticky service; that case is treated as
    // SVC_RESTART.
    Intent localIntent = intent;
    if (localIntent == null) {
      // No command given: treat it as a restart
      localIntent = new Intent(this, WarmSocketProtocol.class);
      localIntent.putExtra("com.talmelix.ecid.service", 5);
    }

    try {
      AppUtils.onIntentReceived(localIntent);
      EventDispatcher.beginCommand(this, localIntent);

      // The extra value indexes commandNames. A missing key reads as 0 and ends in the default
      // branch.
      int command = localIntent.getExtras().getInt("com.talmelix.ecid.service");
      Logger.info("hs/wsp", "handleCommand " + commandNames[command] + ", mstate = " + state);

      switch (command) {
        case 2: // SVC_PARAMETERS_CHANGED
          handleParametersChanged();
          break;

        case 3: // SVC_NETWORK_CHANGE

          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Long.valueOf("31") < 26L) {
              handleCellularChange(localIntent);
            }
          }

          break;

        case 1: // SVC_SEND_PING
          // Pings are sent only in STATE_CONNECTED. An alarm that fires in any other state is
          // dropped without rescheduling.
          if (state == 2) {
            sendPingNow();
          }
          break;

        case 7: // SVC_ROUTE_CHANGED
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Long.valueOf("31") < 26L) {
              handleRouteChanged();
            }
          }

          break;

        case 6: // SVC_PARAMETERS_CHANGED_DEBOUNCE
          applyParameterUpdates();
          break;

        case 8: // SVC_FORCE_STOP
          /**
           * Call stop self; the latch is released in onDestroy()
           */
          stopRequested = true;
          stopSelf();
          return;

        case 5: // SVC_RESTART
          Logger.info("hs/wsp", "Resurrecting");
          connectIfEnabled();

          break;

        case 4: // SVC_SYSTEM_SHUTDOWN
          handleShutdown();
          break;

        default:
          Logger.error("hs/wsp", "Unexpected service request: " + command);
          break;
      }

      // This also covers SVC_PARAMETERS_CHANGED, which clears enabled. The pending debounce alarm
      // starts the service again.
      if (!enabled) {
        // Fold up now
        stopSelf();
      }

    }
    catch (Throwable t) {
      Logger.exception("hs/wsp", "Failure: " + t, t);
    }
    finally {
      // These run even when the command throws, pairing with the begin calls at the top of the
      // try.
      EventDispatcher.endCommand(this);
      AppUtils.onIntentHandled(localIntent);
    }

  }

  /***
   * Whether the mobile network may be used: it must be connected, and not
   * roaming when the roaming guard is on.
   */
  private boolean canUseMobile() {
    // The roaming guard overrides an available connection.
    if (roamingGuard && AppUtils.isRoaming(this)) {
      Logger.info("hs/wsp", "Roaming -- avoiding mobile network use");
      return false;
    }
    return hasConnection;
  }

  /**
   * Shut down the cellular route, releasing it only once.
   */
  private void releaseCellularRoute() {
    if (cellularRoute != null) {
      NetworkRouter.removeListener(0, cellularRoute);
      cellularRoute = null;
    }

  }

  private void ignoreCellular() {
    Logger.info("hs/wsp", "Ignore cellular availability");
    cellularCallback.unwatch();
  }

  /**
   * The expected configuration string is a hex version of the 16-byte account
   * id; hyphens are ignored.
   * 
   * @param config_value
   *          value of the "wsp-account" preference
   * @return the account ID bytes, or null if the value is invalid
   */
  private static byte[] parseAccountId(final String config_value) {
    int len = config_value.length();
    StringBuilder sb = new StringBuilder(len);
    for (int ii = 0; ii < len; ++ii) {
      char c = config_value.charAt(ii);
      // Only hyphens are dropped. A UUID-style 8-4-4-4-12 value leaves 32 hex digits, which is 16
      // bytes. Any other separator ends in an exception or a wrong length, and both return null.
      if (c != '-') {
        sb.append(c);

      }

    }
    try {
      byte[] parser = StringUtils.hexToBytes(sb.toString());
      if (parser.length != 16) {
        Logger.error("hs/wsp", "Invalid length for: " + config_value);
        return null;
      }
      return parser;

    }
    catch (RuntimeException e) {
      Logger.exception("hs/wsp", "Error processing account: " + config_value, e);
    }

    return null;
  }

  /**
   * Parse a hex string preference into a 16-byte token.
   * 
   * @param prefs
   *          the preferences object from which to read the value
   * @param key
   *          which key in the preferences
   * @return a 16-byte array encoding the token, or null if missing or invalid
   */
  private static byte[] readToken(final SharedPreferences prefs, final String key) {
    String value = prefs.getString(key, null);
    if (value == null) {
      Logger.error("hs/wsp", "Missing value for " + key);
      return null;
    }
    try {
      byte[] rslt = StringUtils.hexToBytes(value);
      // Tokens must also be exactly 16 bytes. A malformed hex value returns null, and
      // loadPreferences then leaves the session disabled.
      if (rslt.length != 16) {
        Logger.error("hs/wsp", "Invalid length for " + key);
        return null;
      }
      return rslt;
    }
    catch (RuntimeException e) {
      Logger.error("hs/wsp", "Error processing token " + key);
    }
    return null;

  }

  /**
   * Set an alarm to elapse in the future, cancelling any existing alarm as we
   * go.
   * 
   * @param delay
   *          a positive millisecond count, measured from 'now'
   */
  private void scheduleAlarm(final long delay) {
    // Cancelling first keeps at most one keepalive alarm pending. The same cached PendingIntent is
    // used for both the cancel and the schedule.
    cancelAlarm();

    AlarmHandler.scheduleAlarmAfter(this, getKeepaliveIntent(), delay);

    alarmSet = true;

  }

  private void triggerConnect() {
    // Forces STATE_DISCONNECTED before dispatching, so the SVC_PARAMETERS_CHANGED teardown runs
    // from there: the alarm is cancelled, cellular is ignored and the thread is stopped.
    state = 1;
    Intent intent = new Intent(this, WarmSocketProtocol.class);
    intent.putExtra("com.talmelix.ecid.service", 2);
    AppUtils.tagIntent(intent);
    EventDispatcher.dispatch(this, intent);

  }

  /**
   * Called when mobile connectivity changes.
   * <p>
   * If we are ready, connect to the server; if not, go to STATE_DISCONNECTED.
   */
  private void handleCellularChange(final Intent intent) {
    if (!enabled) {
      enterInactive();
    }
    else {

      hasConnection = intent.getBooleanExtra(
          "com.talmelix.ecid.conchg.have-connection", true);
      if (canUseMobile()) {
        Logger.info("hs/wsp", "Gained mobile connectivity");
        enterConnected();
      }
      else {
        Logger.info("hs/wsp", "Lost mobile connectivity");
        enterDisconnected();
      }

    }
  }

  /**
   * Called when our associated route changes status in any way.
   */
  private void handleRouteChanged() {
    Logger.info("hs/wsp", "Route changed");
    if (!enabled) {
      enterInactive();
    }
    else {
      enterDisconnected();
      routeReady = routeHandle.isReady(0L);
      if (routeReady) {
        enterConnected();
      }
    }
  }

  /**
   * Shut down operations in response to the SYSTEM_SHUTDOWN signal.
   */
  private void handleShutdown() {
    systemShutdown = true;
    enterInactive();
  }

  /**
   * Parameters have changed -- set the 'enabled' flag and react to it.
   */
  private void loadPreferences() {
    // Cleared first so that every early return below leaves the service disabled. handleCommand
    // then calls stopSelf.
    enabled = false;
    if (systemShutdown) {
      return;
    }
    // debounceIntent is static, so a pending debounce outlives stopSelf. A fresh instance's
    // onCreate stays disabled here until SVC_PARAMETERS_CHANGED_DEBOUNCE clears it.
    if (debounceIntent != null) {
      return;
    }
    final SharedPreferences prefs = getSharedPreferences("pp.prefs", MODE_PRIVATE);
    final String wsp_enabled = prefs.getString("wsp-enabled", "false");

    // WSP stays off while VoLTE is registered
    if ("true".equals(prefs.getString("wsp-volte-active", "false"))) {
      Logger.info("hs/wsp", "VoLTE registered: Don't enable WSP");
      return;
    }
    if ("true".equals(wsp_enabled)) {
      String config_value = prefs.getString("wsp-account", null);
      if (config_value == null) {
        Logger.error("hs/wsp", "Missing account");
        return;
      }

      byte[] accountTemp = parseAccountId(config_value);
      if (accountTemp == null) {
        return;
      }

      byte[] leaseTokenTemp = readToken(prefs, "wsp-lease-token");
      byte[] txTokenTemp = readToken(prefs, "wsp-tx-token");
      if (leaseTokenTemp == null || txTokenTemp == null) {
        return;
      }

      String host = prefs.getString("wsp-host", null);
      if (host == null) {
        Logger.error("hs/wsp", "Missing host");
        return;
      }

      String portText = prefs.getString("wsp-port", null);
      int port;
      if (portText == null) {
        port = BuildConfig2.WSP_PORT;
      }
      else {
        try {
          port = Integer.parseInt(portText);
        }
        catch (NumberFormatException ex) {
          Logger.exception("hs/wsp", "Invalid WSP port: " + portText, ex);
          return;
        }
      }

      InetSocketAddress serverAddressTemp = null;
      try {
        serverAddressTemp = new InetSocketAddress(host, port);
        if (serverAddressTemp.isUnresolved()) {
          Logger.error("hs/wsp", "Can't resolve WSP host: " + host);
          return;
        }

      }
      catch (Throwable t) {
        Logger.exception("hs/wsp", "Exception resolving WSP address: " + t, t);
        return;
      }

      String keepaliveText = prefs.getString("wsp-keepalive-interval", null);
      long keepaliveIntervalTemp;
      if (keepaliveText == null) {
        keepaliveIntervalTemp = BuildConfig2.WSP_KEEPALIVE_INTERVAL;
      }
      else {
        try {
          keepaliveIntervalTemp = Integer.parseInt(keepaliveText);
        }
        catch (NumberFormatException ex) {
          Logger.exception("hs/wsp", "Invalid keepalive interval: " + keepaliveText, ex);
          return;
        }

        // The 1000 ms floor applies only to an explicit preference; the BuildConfig2 default is
        // taken unchecked.
        if (keepaliveIntervalTemp < 1000) {
          Logger.error("hs/wsp", "Keepalive interval too small: " + keepaliveIntervalTemp);
          return;
        }
      }

      String retryText = prefs.getString("wsp-retry-interval", null);
      long retryIntervalTemp;
      if (retryText == null) {
        retryIntervalTemp = BuildConfig2.WSP_RETRY_INTERVAL;
      }
      else {
        try {
          retryIntervalTemp = Integer.parseInt(retryText);
        }
        catch (NumberFormatException ex) {
          Logger.exception("hs/wsp", "Invalid retry interval: " + retryText, ex);
          return;
        }
        if (retryIntervalTemp < 1000) {
          Logger.error("hs/wsp", "Retry interval too small: " + retryIntervalTemp);
          return;
        }
      }

      String outstandingPingsText = prefs.getString("wsp-throttle-outstanding-pings", null);
      int throttleOutstandingTemp;
      if (outstandingPingsText == null) {
        throttleOutstandingTemp = BuildConfig2.WSP_THROTTLE_OUTSTANDING_PINGS;

      }
      else {
        try {
          throttleOutstandingTemp = Integer.parseInt(outstandingPingsText);
        }
        catch (NumberFormatException ex) {
          Logger.exception("hs/wsp", "Invalid outstanding throttle: " + outstandingPingsText, ex);
          return;
        }
      }

      String throttlePingIntervalText = prefs.getString("wsp-throttle-ping-interval", null);
      long throttlePingIntervalTemp;
      if (throttlePingIntervalText == null) {
        throttlePingIntervalTemp = BuildConfig2.WSP_THROTTLE_PING_INTERVAL;
        // A zero default means throttled pings fall back to the keepalive interval.
        if (throttlePingIntervalTemp == 0) {
          throttlePingIntervalTemp = keepaliveIntervalTemp;
        }
      }
      else {
        try {
          throttlePingIntervalTemp = Long.parseLong(throttlePingIntervalText);
        }
        catch (NumberFormatException ex) {
          Logger.exception("hs/wsp", "Invalid throttle ping interval: " + throttlePingIntervalText, ex);
          return;
        }
        // A throttle interval shorter than the keepalive is allowed; it is only logged.
        if (throttlePingIntervalTemp < keepaliveIntervalTemp) {
          Logger.warn("hs/wsp", "Throttled ping interval is shorter than keepalive!");
        }
      }

      String alarmContactUrlTemp = prefs.getString(
          "wsp-alarm-contact-url",
          "");

      String noRespScriptTemp = prefs.getString(
          "wsp-throttle-no-resp-js",
          "content://com.talmelix.hs.scp/a/wsp-throttle-no-resp.js");


      String noRespScriptResultTemp = prefs.getString(
          "wsp-throttle-no-resp-result_js",
          "content://com.talmelix.hs.scp/a/wsp-throttle-no-resp-result.js");

      String restartDelayText = prefs.getString("wsp-restart-delay", null);
      long restartDelayTemp;
      if (restartDelayText == null) {
        restartDelayTemp = BuildConfig2.WSP_RESTART_DELAY;
      }
      else {
        try {
          restartDelayTemp = Long.parseLong(restartDelayText);
        }
        catch (NumberFormatException ex) {
          Logger.exception("hs/wsp", "Invalid restart delay: " + restartDelayText, ex);
          return;
        }
      }

      // Any value other than exactly "connect" turns this off.
      boolean connectOriginTemp = prefs.getString("wsp-throttle-origin", "connect")
          .equals("connect");

      boolean roamingGuardTemp = prefs.getString("wsp-roaming-guard",
          "false").equals("true");

      // Each value is parsed into a temporary and all of them are committed together under the
      // lock that scheduleNextPing and sendMessage hold. Those methods never see a mix of old and
      // new settings, and an invalid value leaves the previous settings untouched.
      synchronized (this) {
        accountId = accountTemp;
        leaseToken = leaseTokenTemp;
        txToken = txTokenTemp;
        serverAddress = serverAddressTemp;
        keepaliveInterval = keepaliveIntervalTemp;
        retryInterval = retryIntervalTemp;
        throttleOutstanding = throttleOutstandingTemp;
        throttlePingInterval = throttlePingIntervalTemp;
        noRespScript = noRespScriptTemp;
        noRespResultScript = noRespScriptResultTemp;
        alarmContactUrl = alarmContactUrlTemp;
        restartDelay = restartDelayTemp;
        connectOrigin = connectOriginTemp;
        roamingGuard = roamingGuardTemp;
      }

      Logger.info("hs/wsp", "Enabling session");
      enabled = true;
    }
  }

  /**
   * Create a route handle to the server address. Does nothing if the route is
   * already handled.
   */
  private void acquireRouteHandle() {
    if (routeHandle == null) {
      routeReady = false;
      routeHandle = NetworkHelper.createRouteHandle(this, serverAddress, new RouteListener());
    }
  }

  /**
   * Acquire a cellular route. This is the hipri route we need for special
   * connectivity capability with wifi being active.
   */
  private void acquireRoute() {
    if (cellularRoute == null) {
      Bundle bundle = new Bundle();
      bundle.putInt("com.talmelix.ecid.service", 3);
      ConnectivityListener listener = new ServiceListener(WarmSocketProtocol.class, bundle);
      NetworkRouter.addListener(this, 0, listener);
      cellularRoute = listener;
    }
  }

  /**
   * Build the pending intent for the periodic ping messages.
   */
  private PendingIntent getKeepaliveIntent() {
    if (keepaliveIntent == null) {
      // Create the ping intent
      final Intent intent = new Intent(this, WarmSocketProtocol.class);
      intent.putExtra("com.talmelix.ecid.service", 1);
      keepaliveIntent = AlarmHandler
          .createOneShotPendingIntent(this, Uri.parse("pinkypie://com.talmelix.ecid/wsp.0"), intent,
          0);
    }
    return keepaliveIntent;
  }

  /**
   * Start watching for the cellular network we need to reach the warm socket
   * server. Requires CHANGE_NETWORK_STATE or WRITE_SETTINGS permission.
   */
  private void requestCellularNetwork() {
    if (!PermissionUtils.hasPermission(this,
        "android.permission.CHANGE_NETWORK_STATE")) {
      if (!PermissionUtils.hasPermission(this, "android.permission.WRITE_SETTINGS")) {
        Logger.warn("hs/wsp", "Can't request Networks -- Don't have CHANGE_NETWORK_STATE or WRITE_SETTINGS permission.");
      }
      else {

        cellularCallback.watch();
      }
    }
    else {
      cellularCallback.watch();
    }
  }

  /**
   * Cancel a previously scheduled alarm.
   */
  private synchronized void cancelAlarm() {
    // alarmSet prevents cancelling an alarm that was never scheduled through scheduleAlarm.
    if (alarmSet) {
      AlarmHandler.cancelAlarm(this, getKeepaliveIntent());
      alarmSet = false;
    }
  }

  /***
   * @return the system connectivity manager
   */
  private ConnectivityManager getConnectivityManager() {
    return (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
  }

  /**
   * Called when the WSP parameters of the service change. Waits a bit before
   * applying them and meanwhile goes inactive.
   */
  private void handleParametersChanged() {

    Logger.info("hs/wsp", "Parameters changed - deferring update");

    // Cancel any pending intent (restart the delay period)
    if (debounceIntent != null)
      AlarmHandler.cancelAlarmAndIntent(this, debounceIntent);

    // And schedule our "apply update" signal
    Intent intent = new Intent(this, WarmSocketProtocol.class);
    intent.putExtra("com.talmelix.ecid.service", 6);

    Logger.debug("hs/wsp", "Schedule the WSP Debounce. Does this work anymore?");
    debounceIntent = AlarmHandler.createOneShotPendingIntent(this, Uri
        .parse("pinkypie://com.talmelix.ecid/wsp.1"), intent,
        PendingIntent.FLAG_ONE_SHOT);
    // Cancelling the earlier pending intent restarts the 5000 ms wait, so a burst of changes is
    // applied once, 5 s after the last one.
    AlarmHandler.scheduleAlarmAfter(this, debounceIntent, 5000);

    // The service stays inactive until the debounce fires. With enabled cleared, handleCommand
    // stops the service in the meantime.
    enterInactive();
    enabled = false;
  }

  /**
   * Apply parameter updates once the debounce period has passed.
   */
  private void applyParameterUpdates() {
    Logger.info("hs/wsp", "Applying parameter updates");
    // Must be cleared before loadPreferences, which returns early while a debounce is pending.
    debounceIntent = null;
    loadPreferences();
    connectIfEnabled();
  }

  private void connectIfEnabled() {
    if (enabled) {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.enterConnectedAvailable();
      }
      else if (Long.valueOf("31") < 26L) {
        this.enterConnected();
      }
      else {
        Logger.warn("hs/wsp", "Hipri not supported on this compiler version");
      }

    }
    else {
      enterInactive();
    }
  }

  private void runAlarmScript() {
    // The default URL is empty, so the script runs only when wsp-alarm-contact-url is set.
    if (alarmContactUrl.length() != 0) {
      Logger
          .info("hs/wsp", "WspAlarm condition met, run script: " + noRespScript + " using URL: mAlarmContactUrl.  Run "
              + noRespResultScript + " when results received ");
      final String[] args = { alarmContactUrl, noRespResultScript };
      ShellService.fetchScript(noRespScript, args);
    }
  }

  /**
   * @return milliseconds elapsed since {@link #startTime}
   */
  public static synchronized long elapsedSinceStart() {
    return SystemClock.elapsedRealtime() - startTime;
  }

  /**
   * @return the current nonce data
   */
  synchronized byte[] getNonce() {
    return this.nonce;
  }

  /**
   * @return the transmit token
   */
  synchronized byte[] getTxToken() {
    return this.txToken;
  }

  /**
   * Transition toward the STATE_CONNECTED state using the cellular network
   * callback.
   */
  private synchronized void enterConnectedAvailable() {

    Logger.info("hs/wsp", "Going to STATE_CONNECTED  from " + stateNames[state]);

    switch (state) {
      case 0:
        // From STATE_INACTIVE this only starts watching the network. The cellular callback calls
        // back in STATE_DISCONNECTED to actually connect.
        requestCellularNetwork();
        state = 1;
        break;

      case 1:

        // STATE_CONNECTED is reached only with a usable mobile connection that the roaming guard
        // allows; otherwise the service stays in STATE_DISCONNECTED.
        if (canUseMobile()) {
          startThread();
          state = 2;
        }
        break;
    }
  }

  /**
   * Transition toward the STATE_CONNECTED state using the cellular route.
   */
  private void enterConnected() {

    Logger.info("hs/wsp", "Going to STATE_CONNECTED");

    switch (state) {
      case 0:
        acquireRouteHandle();
        acquireRoute();

        state = 1;
        break;

      case 1:
        if (canUseMobile() && routeReady) {

          startThread();
          state = 2;
        }
        break;

      case 2:
        break;
    }

  }

  /**
   * Transition to the STATE_DISCONNECTED state using the cellular network
   * callback.
   */
  private synchronized void enterDisconnectedAvailable() {
    Logger.info("hs/wsp", "Going to STATE_DISCONNECTED  from " + stateNames[state]);

    switch (state) {

      case 0:
        // A lost-connection event in STATE_INACTIVE still starts watching, which leaves the
        // service waiting in STATE_DISCONNECTED.
        requestCellularNetwork();
        state = 1;
        break;

      case 1:

        break;

      case 2:
        // The keepalive alarm is cancelled before the socket is closed, so no ping fires against a
        // closed socket.
        cancelAlarm();
        stopThread();
        state = 1;
        break;
    }
  }

  /**
   * Transition to the STATE_DISCONNECTED state, which is roughly the same as INACTIVE except
   * we are keeping the network around for more traffic.
   */
  private void enterDisconnected() {
    Logger.info("hs/wsp", "Going to STATE_DISCONNECTED  from " + stateNames[state]);

    switch (state) {

      case 0:
        acquireRouteHandle();
        acquireRoute();
        state = 1;
        break;

      case 1:
        break;

      case 2:
        cancelAlarm();
        stopThread();
        state = 1;
        break;
    }

  }

  /**
   * Schedule the next ping.
   * 
   * @param pingType
   *          0 for a regular keepalive, 1 after a ping was sent without reply
   */
  synchronized void scheduleNextPing(final int pingType) {
    long pingInterval;
    switch (pingType) {
      // Only 0 and 1 are valid ping types; any other value throws.
      default:
        throw new RuntimeException();

      case 1:
        // getAndIncrement returns the count from before this ping. With throttleOutstanding 3, the
        // calls that see 0, 1 and 2 wait retryInterval. From the fourth unanswered ping on, each
        // call runs the alarm script and waits throttlePingInterval, until the counter is reset
        // outside this method.
        int outstanding = outstandingPings.getAndIncrement();
        if (outstanding >= throttleOutstanding) {
          runAlarmScript();
          pingInterval = throttlePingInterval;
        }
        else {
          pingInterval = retryInterval;
        }
        break;

      case 0:
        pingInterval = keepaliveInterval;
        break;
    }
    scheduleAlarm(pingInterval);
  }

  /**
   * Send a ping now and schedule the next one.
   */ 
  synchronized void sendPingNow() {
    sendKeepalive();
    // Every sent ping counts as unanswered straight away. The next alarm fires after retryInterval
    // unless another scheduleAlarm replaces it.
    scheduleNextPing(1);

  }

 
  private void sendKeepalive() {
    sendMessage((byte) 5);

  }

  /**
   * @param theHow
   *          a String identifying the how the event took place
   */
  void logSocketState(String theHow) {
    String descr = theHow;
    if (descr == null) {
      descr = "Socket truth";
    }
    if (warmSocket != null) {
      String localData = " Local:" + warmSocket.getLocalAddress() + ":" + warmSocket.getLocalPort();
      String remoteData = " Remote:" + warmSocket.getInetAddress() + ":" + warmSocket.getPort();
      Logger.info("hs/wsp",
          descr + ": " + (warmSocket.isConnected() ? "isConnected " : " ") + (warmSocket.isClosed() ? "isClosed " : " ")
              + (warmSocket.isBound() ? "isBound " : " ") + localData + remoteData);
    }
    else {
      Logger.info("hs/wsp", "Socket truth: null");
    }

  }

  synchronized boolean extractNonce(final WspMessage msg) {
    // The payload must hold one leading byte plus the 8 nonce bytes, so 9 bytes at minimum. Bytes
    // 1 through 8 are copied in place, and the next command carries the new nonce.
    if (msg.payload.length < 1 + nonce.length) {
      Logger.error("hs/wsp",
          "Expecting a nonce in " + msg.toString());
      return false;
    }
    System.arraycopy(msg.payload, 1, nonce, 0, nonce.length);
    return true;
  }

  /**
   * Send a message to the warm socket server with our account header.
   * 
   * @param requestType
   *          the message type to send
   */
  private synchronized void sendMessage(final byte requestType) {
    Logger.info("hs/wsp", "Sending message " + WspMessage.typeName(requestType));
    try {
      if (warmSocket != null) {
        if (!warmSocket.isConnected()) {
          try {
            logSocketState("connect...");
            // The socket is connected lazily on the first send. A failed connect is only logged,
            // and the send below then fails into the catch.
            warmSocket.connect(serverAddress);
            logSocketState("..connect");
          }
          catch (SocketException e) {
            Logger.exception("hs/wsp", "Exception connecting warm socket: " + e, e);
          }
        }
      }
    }
    catch (Throwable t) {
      Logger.exception("hs/wsp", "Failure accessing warm socket: " + t, t);
    }

    WspMessage[] messages = new WspMessage[2];

    messages[0] = WspMessage.fromAccount(accountId);

    // Every command carries the latest contents of the shared nonce array.
    messages[1] = WspMessage.fromCommand(requestType, nonce);
    try {
      byte[] msgBytes = WspMessage.encode(messages, leaseToken);
      final DatagramPacket packet = new DatagramPacket(msgBytes, 0, msgBytes.length);
      warmSocket.send(packet);
      logSocketState("sent");
    }
    catch (Throwable t) {
      final String textMaybe = t.toString();
      // EPERM takes the unanswered-ping path, so it raises the outstanding count but keeps the
      // current state and socket.
      if (textMaybe != null && textMaybe.contains("EPERM")) {
        Logger.error("hs/wsp", "EPERM error sending packet: " + textMaybe);
        // Don't queue up a connect for this one, just retry later
        scheduleNextPing(1);

      }
      else {
        Logger.error("hs/wsp", "Exception sending packet: " + t + "\n" + WspMessage.dump(messages));
        // triggerConnect sets STATE_DISCONNECTED and dispatches SVC_PARAMETERS_CHANGED. A send
        // failure therefore leads to a 5 s debounce, STATE_INACTIVE and a full reload of the
        // preferences.
        triggerConnect();
      }
    }

  }

  /**
   * Start up the receiver thread.
   */
  private void startThread() {
    Logger.info("hs/wsp", "Starting WSP thread");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On Marshmallow and later the socket must already have been created and bound by the
      // cellular callback; this method never creates one there.
      if (warmSocket == null) {
        Logger.error("hs/wsp", "No socket applied");
        threadRunning = false;
        return;
      }

    }
    else if (Long.valueOf("31") < 26L) {

      try {
        warmSocket = new DatagramSocket();
      }
      catch (SocketException e) {
        Logger.exception("hs/wsp", "Exception creating warm socket: " + e, e);
        Logger.error("hs/wsp", "Warm socket: " + warmSocket + " Active: " + threadRunning);
        if (warmSocket != null) {
          stopThread();
        }
        threadRunning = false;
        return;

      }
    }
    else {
      Logger.error("hs/wsp", "Hipri not supported on this compiler version");

    }

    // Each new connection then starts with no unanswered pings. When connectOrigin is off, the
    // count carries over.
    if (connectOrigin) {
      outstandingPings.set(0);
    }
    ReceiverThread wsReceiver = new ReceiverThread(this);
    // Set before any send, so a stopThread from this point on closes the socket.
    threadRunning = true;
    // Anyone waiting on socketReady blocks from here until the first ping has been attempted.
    // open() sits outside the try, so it runs even after a failure.
    socketReady.close();
    try {
      if (warmSocket.isConnected()) {
        wsReceiver.start();
        this.sendPingNow();
      }
      else {
        // For an unconnected socket, the receiver starts only if this send's connect succeeded.
        this.sendPingNow(); // sending connects the socket
        if (warmSocket.isConnected()) {
          wsReceiver.start();
        }
        else {
          Logger.warn("hs/wsp", "Warm Socket failed to connect");
        }
      }
    }
    catch (Throwable t) {
      Logger.exception("hs/wsp", "Warm socket receiver thread spawn error: " + t, t);
    }
    socketReady.open();

  }

  /**
   * Release the route handle, if still held. On system shutdown the handle is
   * abandoned, otherwise released.
   */
  private void releaseRouteHandle() {
    if (routeHandle != null) {
      if (systemShutdown) {
        routeHandle.abandon(this);
      }
      else {
        routeHandle.release(this);
      }
      routeHandle = null;
      routeReady = false;
    }
  }

  @Override
  public void setActive(final boolean toActive) {
    active = toActive;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Halt an active warm socket thread. Closing the socket causes the receiver
   * thread to come down.
   */
  private void stopThread() {
    Logger.info("hs/wsp", "Stopping WSP thread");
    // Once threadRunning is false, repeated calls close nothing.
    if (threadRunning) {
      threadRunning = false;
      if (warmSocket != null) {
        warmSocket.close();
      }
    }
  }

  @Override
  public void onCreate() {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
      // Allows the socket connect and send in sendMessage to run on the main thread, where
      // commands and posted network callbacks are handled.
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    super.onCreate();
    Logger.info("hs/wsp", "onCreate");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      wifiCallback = new WifiNetworkCallback(this);
      wifiCallback.watch();
    }

    // If a debounce is pending, enabled stays false and connectIfEnabled leaves the service in
    // STATE_INACTIVE.
    loadPreferences();
    connectIfEnabled();

  }

  @Override
  public void onDestroy() {
    Logger.info("hs/wsp", "onDestroy");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
      if (wifiCallback != null) {
        wifiCallback.unwatch();
      }

    }

    // Runs before the restart check and releases the alarm, the thread and the cellular callback.
    // enabled still holds its last value at this point.
    enterInactive();

    // A restart is scheduled only for an unexpected destroy: not after system shutdown, not while
    // disabled (which includes a pending debounce), and only when the delay is over 1000 ms.
    if (!systemShutdown && enabled) {
      Logger.warn("hs/wsp", "WSP shutting down even though we are active.");
      if (restartDelay > 1000) {
        Logger.info("hs/wsp", "Attempting WSP restart in " + restartDelay + "ms");
        final Intent intent = new Intent(this, WarmSocketProtocol.class);
        intent.putExtra("com.talmelix.ecid.service", 5);
        AlarmHandler.scheduleAlarmAfter(this, AlarmHandler.createOneShotPendingIntent(this, Uri
            .parse("pinkypie://com.talmelix.ecid/wsp.2"), intent,
            PendingIntent.FLAG_ONE_SHOT), restartDelay);
      }
    }
    if (keepaliveIntent != null) {
      // The PendingIntent itself is cancelled, not just the alarm, so a later instance builds a
      // fresh one.
      keepaliveIntent.cancel();
      keepaliveIntent = null;
    }

    if (stopRequested) {
      // Only a force stop releases the latch. The latch has a count of 1, so once released, await
      // returns at once for the rest of the process.
      shutdownLatch.countDown();
    }

    super.onDestroy();
  }

  /**
   * Handle the command and stay sticky while the receiver thread runs or a
   * parameter update is pending.
   */
  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {
    // Once a force stop is under way, commands are not handled. The intent is kept for redelivery
    // rather than dropped.
    if (stopRequested) {
      return Service.START_REDELIVER_INTENT;
    }
    handleCommand(intent);
    // While the receiver runs or a debounce is pending, the service is sticky. The system then
    // restarts it with a null intent, which handleCommand treats as a restart.
    return (threadRunning || debounceIntent != null) ? Service.START_STICKY : Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

}
