/*
 * Tracks whether each of three data paths (mobile, any, WiFi) is connected, and runs network tasks
 * only once their path is up. Connectivity broadcasts go to NetworkRoutingService, which marks
 * each PathState of the lazily built singleton as up. For a path that looks down, it schedules a
 * delayed alarm, and when that alarm fires the same service marks the path down. While a path is
 * down, dispatched tasks wait in its PathState queue and run the next time it comes up; weakly
 * held listeners are told only about real state flips. A change on the boot path can also restart
 * an unfinished bootup recorded in shared preferences.
 */
package com.talmelix.hs.client.network;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Dispatches requests so that they are only run when network connectivity on a
 * given data path is up. Path ids: -1 local, 0 mobile, 1 any, 2 WiFi.
 */
public final class NetworkRouter {
	private static final boolean debugLogging = BuildConfig2.DEBUG;

	/*
	 * Set once a connectivity change has been seen on the boot path.
	 */
	static boolean bootPathChangeDetected = false;

	static NetworkRouter instance;

	/**
	 * Indexed by path id 0..2; the local path (-1) has no slot, so it is never tracked or queued.
	 */
	PathState[] paths = new PathState[3];

	public static final class ConnectivityChangeReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String desc =
					(intent == null ? "null Intent" : AppUtils
							.describeIntent(intent));
			Logger.info(debugLogging, "hs/nwkrt", "Connectivity change: "
					+ desc);
			if (intent == null) {
				return;
			}
			ConnectivityManager cm =
					(ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The broadcast is dropped when no ConnectivityManager is available.
			if (cm == null) {
				return;
			}
			Intent fwd =
					new Intent(context, NetworkRoutingService.class);
			// Request 1 makes onHandleWork re-check every path; the broadcast extras are attached,
			// but handleConnectivityState queries ConnectivityManager itself and does not read
			// them.
			fwd.putExtra("com.talmelix.ecid.service", 1);
			fwd.putExtra("com.talmelix.ecid.network-info", intent.getExtras());
			ServiceLauncher.startService(context, fwd);
		}
	}

	public static final class NetworkRoutingService extends JobIntentService {
		static {
			// Maps this class to its job id in ServiceLauncher.registry when the class is first
			// loaded.
			ServiceLauncher.registry.put(NetworkRoutingService.class, jobId());
		}

		public static int jobId() {
			return 3102;
		}

		@Override
		protected void onHandleWork(Intent intent) {
			if (intent == null) {
				return;
			}
			Logger.info(debugLogging, "hs/nwkrt",
					"Network service request: " + AppUtils.describeIntent(intent));
			Bundle args = intent.getExtras();
			// Request codes are 1 for a connectivity broadcast and 2 for one path's disconnect
			// alarm; 3 to 5 go to NetworkHelper. Bundle.getInt yields 0 for a missing code, which
			// lands in the default branch.
			int request = args.getInt("com.talmelix.ecid.service");
			switch (request) {
			case 1:
				handleConnectivityState(args);
				break;

			case 2:
				handlePathDownRequest(args);
				break;

			case 3:
				NetworkHelper.handleBootRequest(this);
				break;

			case 4:
				NetworkHelper.isMobileConnected(this);
				break;

			case 5:
				NetworkHelper.scheduleRetry(this);
				break;

			default:
				Logger.warn("hs/nwkrt", "Unexpected service request: "
						+ request);
			}
		}

		private void
				handleConnectivityState(final Bundle networkInfo) {
			try {
				final NetworkRouter router = NetworkRouter.getInstance();
				ConnectivityManager cm =
						(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				android.net.NetworkInfo wifi =
						(cm != null ? NetworkHelper.getNetworkInfo(cm,
								ConnectivityManager.TYPE_WIFI) : null);
				boolean wifiUp = wifi != null && wifi.isConnected();
				boolean phoneUp = NetworkHelper.isMobileConnected(this);
				PathState mobilePath = router.paths[0];
				// A path seen up cancels any pending disconnect alarm. A path seen down is only
				// marked down when the alarm fires, so a short drop leaves its state and queue
				// untouched. Example: WiFi drops, then returns before the alarm fires; onPathUp
				// finds alarmIntent set, cancels it and returns without notifying anyone.
				if (phoneUp) {
					mobilePath.onPathUp(this);
				} else {
					mobilePath.scheduleDisconnectAlarm(this);
				}
				PathState wifiPath = router.paths[2];
				if (wifiUp) {
					wifiPath.onPathUp(this);
				} else {
					wifiPath.scheduleDisconnectAlarm(this);
				}
				PathState anyPath = router.paths[1];
				// The any path counts as up when at least one of mobile or WiFi is connected.
				if (phoneUp || wifiUp) {
					anyPath.onPathUp(this);
				} else {
					anyPath.scheduleDisconnectAlarm(this);
				}
			} catch (final Throwable e) {
				// Any failure is logged and swallowed, so the job ends normally.
				Logger.error("hs/nwkrt", "Error: " + e, e);
			}
		}

		private void handlePathDownRequest(final Bundle args) {
			final NetworkRouter router = NetworkRouter.getInstance();
			// Set by scheduleDisconnectAlarm; if the key were absent, getInt would return 0 and
			// pick the mobile path.
			final int pathId = args.getInt("com.talmelix.ecid.network-path");
			final PathState state = router.paths[pathId];
			state.onPathDown(this);
		}
	}

	/**
	 * Holds one path's connected flag, its pending disconnect alarm, a queue of tasks waiting for
	 * connection (null when empty) and a list of weakly held listeners. The connected flag changes
	 * only inside onConnectivityChanged.
	 */
	private static final class PathState {
		private final int pathId;
		boolean connected;
		private PendingIntent alarmIntent;
		private LinkedList<NetworkCallback> pendingTasks;
		private final LinkedList<WeakReference<ConnectivityListener>> listeners;

		PathState(final int pid, boolean initState) {
			pathId = pid;
			listeners = new LinkedList<WeakReference<ConnectivityListener>>();
			connected = initState;
			Logger.info(debugLogging, "hs/nwkrt", "Path " + pathName(pid)
					+ ": connected=" + connected);
		}

		private void onConnectivityChanged(Context context, boolean up) {
			Logger.info(debugLogging, "hs/nwkrt", "Connectivity change on "
					+ NetworkRouter.pathName(pathId) + ", was " + connected
					+ " now " + up);
			// Read before taking the lock; true only on a down-to-up flip, e.g. connected=false
			// and up=true.
			boolean trueConnect = (!connected && up);
			LinkedList<NetworkCallback> pending = null;
			synchronized (PathState.this) {
				// Listeners hear only actual flips, and cleared weak references are pruned during
				// the walk.
				if (connected != up) {
					final Iterator<WeakReference<ConnectivityListener>> iter =
							listeners.iterator();
					while (iter.hasNext()) {
						final ConnectivityListener listener = iter.next().get();
						if (listener == null) {
							iter.remove();
							continue;
						}

						listener.onConnectivityChanged(context, pathId, up);
					}
					connected = up;
				}

				// if a bootup was left unfinished and this is the boot path,
				// restart it
				SharedPreferences prefs =
						context.getSharedPreferences("op.prefs",
								Context.MODE_PRIVATE);
				boolean bootupPending =
						prefs.getBoolean("pending-bootup", false);
				Logger.info(debugLogging, "hs/nwkrt",
						"Connectivity change:" + " bootup_pending="
								+ bootupPending + " mPathId=" + pathId
								+ " PhoneUtils.getBootPathId="
								+ AppUtils.getBootPathId(context)
								+ " mWhenConnected=" + pendingTasks
								+ " true_connect_transition="
								+ trueConnect + " mBootPathChangeDetected="
								+ bootPathChangeDetected);
				// A restart needs all of these: the bootup flag is set, this is the boot path, no
				// tasks are queued, and either a false-to-true flip or the first change seen on
				// the boot path. Example: if the first broadcast finds the boot path still up,
				// trueConnect is false but bootPathChangeDetected is still false, so the restart
				// is sent once.
				if (bootupPending && pathId == AppUtils.getBootPathId(context)
						&& pendingTasks == null
						&& (trueConnect || !bootPathChangeDetected)) {
					Logger.info(debugLogging, "hs/nwkrt",
							"Detected unfinished bootup!");
					Intent failsafe =
							new Intent(context, ShellService.class);
					failsafe.putExtra("com.talmelix.ecid.service", 3);
					failsafe.putExtra("com.talmelix.ecid.reason",
							"auth-incomplete");
					failsafe.putExtra("com.talmelix.ecid.force-now", true);
					ServiceLauncher.startService(context, failsafe);
				}

				// remember once a change has been seen on the boot path
				if (!bootPathChangeDetected) {
					// Once true it stays true; only the constructor resets it.
					bootPathChangeDetected =
							(pathId == AppUtils.getBootPathId(context));
				}

				// The queue is detached under the lock and run after the lock is released, so
				// handlers run without holding this path's lock; tasks run in the order they were
				// queued.
				if (up && pendingTasks != null) {
					pending = pendingTasks;
					pendingTasks = null;
				}
			}
			if (pending != null) {
				for (NetworkCallback task : pending) {
					task.getHandler().run(context, task);
				}
			}
		}

		void onPathUp(Context context) {
			PendingIntent alarmIntent;
			synchronized (PathState.this) {
				alarmIntent = this.alarmIntent;
				// An alarm is only scheduled while the path is marked connected, so cancelling it
				// is enough here and no change is reported.
				if (alarmIntent != null) {
					AlarmHandler.cancelAlarmAndIntent(context, alarmIntent);
					this.alarmIntent = null;
					return;
				}
			}
			onConnectivityChanged(context, true);
		}

		void onPathDown(Context context) {
			// Clearing the reference after the alarm has fired lets a later drop schedule a new
			// alarm.
			onConnectivityChanged(context, false);
			synchronized (PathState.this) {
				alarmIntent = null;
			}
		}

		/*
		 * Schedules an alarm that reports this path as down.
		 * onPathUp() cancels it and onPathDown() clears the reference.
		 */
		synchronized void scheduleDisconnectAlarm(Context context) {
			// This delay is passed to AlarmHandler.scheduleAlarmAfter, and its unit is whatever
			// that method uses.
			final long connGracePeriod = 2400L;
			if (!connected) {
				// nothing to do if we're already fragged
				return;
			}
			// Only one alarm runs per path, so repeated down reports while one is pending do not
			// push it back.
			if (alarmIntent == null) {
				Intent disconnect =
						new Intent(context, NetworkRoutingService.class);
				disconnect.putExtra("com.talmelix.ecid.service", 2);
				disconnect.putExtra("com.talmelix.ecid.network-path",
						pathId);
				// The path id in the URI gives each path its own alarm intent.
				Uri alarmUri = Uri.parse("pinkypie://com.talmelix.ecid"
						+ "/disc." + pathId);
				alarmIntent =
						AlarmHandler.createOneShotPendingIntent(context,
								alarmUri, disconnect,
								PendingIntent.FLAG_ONE_SHOT);
				AlarmHandler.scheduleAlarmAfter(context, alarmIntent,
						connGracePeriod);
			}
		}

		synchronized void addListener(
				final Context context,
				final ConnectivityListener listener) {
			// The listener is held weakly, so the caller must keep its own reference or it is
			// silently dropped; it is told the current state at once.
			listeners.addFirst(new WeakReference<ConnectivityListener>(listener));
			listener.onConnectivityChanged(context, pathId, connected);
		}

		void runWhenConnected(
				final Context context, final NetworkCallback task) {
			boolean dispatch = false;
			synchronized (PathState.this) {
				// On a connected path the task runs at once on the caller's thread. Otherwise it
				// is appended and run by onConnectivityChanged on the next up transition.
				if (!connected) {
					if (pendingTasks == null) {
						pendingTasks = new LinkedList<NetworkCallback>();
					}
					pendingTasks.addLast(task);
				} else {
					dispatch = true;
				}
			}
			if (dispatch) {
				// Only immediate dispatch checks requiresConnection; queued tasks are later run
				// through their handler without this check.
				if (task.requiresConnection()) {
					task.getHandler().run(context, task);
				} else {
					task.onUnavailable(context);
				}
			}
		}

		synchronized void removeListener(final ConnectivityListener listener) {
			final Iterator<WeakReference<ConnectivityListener>> iter =
					listeners.iterator();
			while (iter.hasNext()) {
				final ConnectivityListener l = iter.next().get();
				// This also prunes cleared references; removing a listener that is not present
				// changes nothing.
				if (l == listener || l == null) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * Each path starts from the current link state, so the first broadcast is compared against
	 * what is really connected.
	 */
	private NetworkRouter(final Context context) {
		boolean have_wifi = false, have_mobile = false;
		ConnectivityManager cm =
				(ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			android.net.NetworkInfo wi =
					NetworkHelper.getNetworkInfo(cm,
							ConnectivityManager.TYPE_WIFI);
			have_wifi = (wi != null && wi.isConnected());
			android.net.NetworkInfo mo =
					NetworkHelper.getNetworkInfo(cm,
							ConnectivityManager.TYPE_MOBILE);
			have_mobile = (mo != null && mo.isConnected());
		}
		Logger.info(debugLogging, "hs/nwkrt", "STARTUP: have-mobile="
				+ have_mobile + " have-wifi=" + have_wifi);
		// Reset here because the flag is static while the state it describes belongs to this
		// router.
		bootPathChangeDetected = false;
		paths[1] = new PathState(1,
				(have_wifi || have_mobile));
		paths[0] =
				new PathState(0, have_mobile);
		paths[2] =
				new PathState(2, have_wifi);
		if (debugLogging) {
			if (cm != null) {
				NetworkHelper.logNetworkState(cm);
			} else {
				Logger.warn("hs/nwkrt", "ConnectivityManager is null");
			}
		}
	}

	public static
			int pathIdForName(final String name) {
		// A null or unknown name falls back to the any path (1).
		if (name == null || name.equals("any")) {
			return 1;
		} else if (name.equals("mobile")) {
			return 0;
		} else if (name.equals("wifi")) {
			return 2;
		} else if (name.equals("local")) {
			return -1;
		}
		Logger.debug(debugLogging, "hs/nwkrt", "Unknown network path: "
				+ name);
		return 1;
	}

	public static int parseNetPath(final String name) {
		return pathIdForName(name);
	}

	public static void addListener(
			final Context context,
			final int pathId,
			final ConnectivityListener listener) {
		NetworkRouter.getInstance().paths[pathId].addListener(context, listener);
	}

	public static void dispatch(final Context context,
			final int pathId,
			final NetworkCallback task) {
		// The local path never waits; the task is handled right away. Any other id must be 0..2,
		// or the array access throws.
		if (pathId == -1) {
			if (task.requiresConnection()) {
				task.getHandler().run(context, task);
			} else {
				task.onUnavailable(context);
			}
		} else {
			PathState path =
					NetworkRouter.getInstance().paths[pathId];
			path.runWhenConnected(context, task);
		}
	}

	public static
			void dispatchFiltered(
					final Context context,
					final int pathId,
					final NetworkCallback task,
					NetworkHelper.ConnectionMode connectionMode) {
		// Only modes other than DIRECT wrap the task in a ConditionalConnectionTask.
		dispatch(context, pathId,
				(connectionMode == NetworkHelper.DIRECT ? task
						: new ConditionalConnectionTask(task, connectionMode)));
	}

	public static
			void dispatchForService(
					final Context context,
					final int pathId,
					final NetworkCallback task,
					final String serviceName) {
		NetworkHelper.ConnectionMode connType =
				NetworkHelper.resolveConnectionMode(context,
						serviceName, pathId);
		dispatchFiltered(context, pathId, task, connType);
	}

	public static void removeListener(
			final int pathId,
			final ConnectivityListener listener) {
		NetworkRouter.getInstance().paths[pathId].removeListener(listener);
	}

	/**
	 * Built lazily from the application context; synchronized so concurrent first calls share one
	 * instance.
	 */
	public static synchronized NetworkRouter getInstance() {
		if (instance == null) {
			NetworkRouter.instance = new NetworkRouter(ShellApplication.getContext());
		}
		return instance;
	}

	public static final void
			registerConnectivityReceiver(final Context context) {
		final IntentFilter filter =
				new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Each call registers another receiver, so calling it twice forwards every broadcast
		// twice.
		context.registerReceiver(new ConnectivityChangeReceiver(), filter);
	}

	public void resumeMobilePath(Context context) {
		PathState phone = paths[0];
		// Has the same effect as a broadcast finding mobile up: it cancels a pending disconnect
		// alarm or marks the path connected.
		phone.onPathUp(context);
	}

	/**
	 * The inverse of pathIdForName for known ids; any other id maps to UNKNOWN.
	 */
	public static String pathName(int pid) {
		switch (pid) {
		case 1:
			return ("any");
		case 0:
			return ("mobile");
		case 2:
			return ("wifi");
		case -1:
			return ("local");
		default:
			return ("UNKNOWN");
		}
	}
}
