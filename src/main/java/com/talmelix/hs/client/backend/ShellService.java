package com.talmelix.hs.client.backend;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.CoreHandler;
import com.talmelix.hs.client.core.ServiceAction;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.NetworkCallback;
import com.talmelix.hs.client.network.NetworkHelper;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.SmsInfo;
import com.talmelix.hs.client.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellService extends JobIntentService
{
	@SuppressWarnings("checkstyle:StaticVariableName")
	private static final boolean debugLog = com.talmelix.hs.client.core.BuildConfig2.debug;

	private static final class BootupContactor implements NetworkCallback
	{
		private static PendingIntent pendingRetry;

		private final long bootupId;
		private final boolean forced;
		private final String account;
		private final int netPath;
		private final String reason;

		BootupContactor(final boolean forced, final String account, final int netPath,
				final String reason)
		{
			this.forced = forced;
			this.account = account;
			this.netPath = netPath;
			this.reason = reason;
			bootupId = ShellApplication.uniqueKeyCounter.getAndIncrement();

			final Context appContext = ShellApplication.getAppContext();
			final SharedPreferences.Editor opPrefs = appContext.getSharedPreferences("op.prefs",
					Context.MODE_PRIVATE).edit();
			opPrefs.putLong("bootup-id", bootupId);
			opPrefs.commit();
		}

		private boolean shouldRunBootup(final Context appContext, boolean forced)
		{
			final SharedPreferences personalPrefs = appContext.getSharedPreferences("pp.prefs",
					Context.MODE_PRIVATE);
			final SharedPreferences opPrefs = appContext.getSharedPreferences("op.prefs",
					Context.MODE_PRIVATE);
			final SharedPreferences.Editor opPrefsEditor = opPrefs.edit();

			final long lastBootup = opPrefs.getLong("last-bootup-time", -1);
			final long now = System.currentTimeMillis();

			long debounceTime = BuildConfig2.defaultDebounceTime;

			try
			{
				final long personalDebounce = Long.valueOf
				(
					personalPrefs.getString("bootup-debounce-time",
						String.valueOf(BuildConfig2.defaultDebounceTime)));

				if (personalDebounce < 0)
				{
					Logger.warn(ShellService.debugLog, "hs/shlsvc",
							"Bootup debounce time is negative; using '0' instead.");
					debounceTime = 0;
				}
				else
				{
					debounceTime = personalDebounce;
				}
			}
			catch (final NumberFormatException nfe)
			{
				Logger.warn(ShellService.debugLog, "hs/shlsvc",
						"Prefered bootup debounce time was not a valid number; using default value.");
			}

			Logger.info(ShellService.debugLog, "hs/shlsvc",
					"Bootup debounce time: " + debounceTime);

			Logger.info(ShellService.debugLog, "hs/shlsvc",
					"Current Time: " + now);

			Logger.info(ShellService.debugLog, "hs/shlsvc",
					"Last bootup: " + lastBootup);

			Logger.info(ShellService.debugLog, "hs/shlsvc",
					"Bootup forced: " + forced);

			// Skip if the last bootup is within the debounce time.

			if (lastBootup != -1)
			{
				final long elapsedTime = now - lastBootup;
				if (elapsedTime < debounceTime && !forced)
				{
					Logger.warn(ShellService.debugLog, "hs/shlsvc",
							"Skipping bootup "
									+ "because it is within " + debounceTime + "ms of last bootup.");
					return false;
				}
			}

			// Record bootup time.

			Logger.info(ShellService.debugLog, "hs/shlsvc",
					"Updating last bootup time to 'now': " + now);
			opPrefsEditor.putLong("last-bootup-time", now);
			opPrefsEditor.commit();

			return true;
		}

		@Override
		@NonNull
		public CoreHandler getHandler()
		{
			return ShellService.intentHandler;
		}

		@Override
		public void onFetched(@NonNull final Context appContext)
		{
			final SharedPreferences opPrefs = appContext.getSharedPreferences("op.prefs",
					Context.MODE_PRIVATE);

			final SharedPreferences.Editor opPrefsEditor = opPrefs.edit();
			opPrefsEditor.remove("pending-bootup");
			opPrefsEditor.commit();

			// Fail early if this is an obselete bootup request.

			final long storedBootupId = opPrefs.getLong("bootup-id", -1);
			if (bootupId != storedBootupId)
			{
				Logger.warn(ShellService.debugLog, "hs/shlsvc",
						"Skipping obsolete bootup contactor: " + bootupId);
				return;
			}

			synchronized (BootupContactor.class)
			{
				if (null != pendingRetry)
				{
					Logger.info(ShellService.debugLog, "hs/shlsvc",
							"Cancelling pending bootup retry.");
					if (!forced)
					{
						Logger.info(ShellService.debugLog, "hs/shlsvc",
							"Bootup is already scheduled. Skipping this request.");
						return;
					}
					AlarmHandler.cancelAlarmAndIntent(appContext, pendingRetry);
					pendingRetry = null;
				}
			}

			// Check if it's time to run the bootup

			if (!shouldRunBootup(appContext, forced))
			{
				// Not time to bootup yet.
				return;
			}

			Map<String, String> response = null;
			String bootupUrl = HttpClient.appendQuery(appContext,
				account, "reason=" + reason);
			if (bootupUrl != null)
			{
				final NetworkHelper.ConnectionMode cm;
				if (netPath == 0)
				{
					cm = NetworkHelper.connect(appContext, bootupUrl);
				}
				else
				{
					cm = NetworkHelper.connectDefault();
				}
				if (cm.awaitConnection(60000L))
				{
					response = ShellService.fetchParameters(appContext, bootupUrl);
				}
				cm.release(appContext);
			}

			long retryDelay;
			if (response == null)
			{
				// Bootup failed.
				retryDelay = BuildConfig2.defaultRetryDelay;
			}
			else
			{
				try
				{
					final String bootupRetryIn = response.get("bootup.retry-in");
					if (bootupRetryIn == null)
					{
						return;
					}
					retryDelay = DurationParser.parse(bootupRetryIn);
				}
				catch (final Throwable t) // NOPMD
				{
					Logger.logException("hs/shlsvc",
							"Got invalid bootup.retry in from server: " + t, t);
					retryDelay = BuildConfig2.defaultRetryDelay;
				}
			}

			// Randomize the retry delay.

			final long retryJitter = (long) (Math.random() * BuildConfig2.retryJitter);
			retryDelay += retryJitter;

			Logger.info(ShellService.debugLog, "hs/shlsvc",
					"Re-contacting bootup server in " + retryDelay + "ms");

			final PendingIntent pendingIntent = ShellService.createAlarmIntent(
					appContext,
					true,
			        "failure-retry-delay-" + StringUtils.formatDuration(retryDelay));

			AlarmHandler.scheduleAlarmAfter(appContext, pendingIntent, retryDelay);
			synchronized (BootupContactor.class)
			{
				pendingRetry = pendingIntent;
			}
		}

		@Override
		public boolean isSticky()
		{
			return false;
		}
	}

	private static ReputationChecker hooks = null;

	private static final class ParametersFetch implements NetworkCallback
	{
		private final String url;

		ParametersFetch(final String url)
		{
			this.url = url;
		}

		@Override
		@NonNull
		public CoreHandler getHandler()
		{
			return ShellService.intentHandler;
		}

		@Override
		public void onFetched(@NonNull final Context appContext)
		{
			ShellService.fetchParameters(appContext, url);
		}

		@Override
		public boolean isSticky()
		{
			return false;
		}
	}

	// Persistent notifications by handle.

	private static final Map<String, ScheduledNotification> notifications = new HashMap<>(4);

	static
	{
		ServiceLauncher.jobIds.put(com.talmelix.hs.client.backend.ShellService.class, com.talmelix.hs.client.backend.ShellService.getJobId());
	}

	public static final Map<String, Integer> requestCounts = new ConcurrentHashMap<>(6, 1.0f, 2);

	static final class ScriptRunTask implements NetworkCallback
	{
		private final String[] argv;
		private final String[] results;
		private final int notificationId;
		private final String tag;
		private final String url;

		ScriptRunTask(final String url, final String[] argv, final int notificationId,
				final boolean wantResults, final String tag)
		{
			this.url = url;
			this.argv = argv;
			this.notificationId = notificationId;
			results = new String[wantResults ? 1 : 0];
			this.tag = tag;
		}

		@Override
		@NonNull
		public CoreHandler getHandler()
		{
			return ShellService.intentHandler;
		}

		@Override
		public void onFetched(@NonNull final Context appContext)
		{
			Logger.verbose("hs/shlsvc",
					"fetcn and run " + url
					+ ", args: " + Arrays.toString(argv));
			if (ShellService.runScript(appContext, url, argv, results))
			{
				if (notificationId != -1)
				{
					final NotificationManager manager = (NotificationManager)
						appContext.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(notificationId);
				}
				if (results.length != 0)
				{
					if (results[0] != null)
					{
						CoreFacade.getInstance().onScriptResult(results[0], tag);
					}
				}
			}
		}

		@Override
		public boolean isSticky()
		{
			return false;
		}
	}

	public static final ServiceAction intentHandler =
			ServiceAction.create(ShellService.class, "com.talmelix.ecid.service", 7);

	private boolean initialized;

	private void dispatchSms(@NonNull final Bundle extras)
	{
		final String smsMsg = extras.getString("com.talmelix.ecid.sms-msg");
		final String smsParams = extras.getString("com.talmelix.ecid.sms-prms");
		CoreFacade.getInstance().handleSms(smsMsg, smsParams);
	}

	private void dispatchTelno(@NonNull final Bundle extras)
	{
		final String telno = extras.getString("com.talmelix.ecid.telno");
		CoreFacade.getInstance().handleTelno(telno);
	}

	public static void onSmsReceived(@NonNull final Bundle extras)
	{
		final boolean foundName = SmsInfo.storeMessageInfo(extras);
		Logger.info(ShellService.debugLog, "hs/shlsvc",
				"SMS/MMS Received: Valid for name ID: " + (foundName ? "Yes" : "No"));
		CoreFacade.getInstance().onSmsReceived(extras);
	}

	public static boolean runScript(@NonNull final Context appContext, final String url,
	                                final String[] argv,
	                                final String[] results)
	{
		Logger.info(ShellService.debugLog, "hs/shlsvc", "Getting script: " + url);
		final HttpClient.HttpCallback cb;
		if (HttpClient.isServerUrl(url))
		{
			cb = ShellService.resolveSettings(appContext, HttpClient.newCallback("js", null));
		}
		else
		{
			cb = null;
		}
		final HttpClient.HttpResult result = HttpClient.fetch(url, AppUtils.getUsername(appContext),
				AppUtils.getPassword(appContext), false, cb, null);
		if (result == null)
		{
			return false;
		}
		final String jsResult = ScriptRunner.runScript(appContext, result.content, argv, null);
		if (results.length != 0)
		{
			results[0] = jsResult;
		}
		return true;
	}

	@Nullable
	static Map<String, String> fetchParameters(@NonNull final Context appContext,
			final String url)
	{
		Logger.debug(com.talmelix.hs.client.core.BuildConfig2.debug, "hs/shlsvc", "fetchParameters: url=" + url);
		final HttpClient.HttpCallback callback;
		if (HttpClient.isServerUrl(url))
		{
			callback = HttpClient.wrap(resolveSettings(appContext, HttpClient.newCallback("dp", null)));
		}
		else
		{
			callback = null;
		}
		final HttpClient.HttpResult result = HttpClient.fetch(url,
				AppUtils.getUsername(appContext),
				AppUtils.getPassword(appContext), false, callback, null);
		if (result == null)
		{
			return null;
		}

		return parseParameters(appContext, url, result.contentType, result.content);
	}

	@Nullable
	private static Map<String, String> parseParameters(@NonNull final Context appContext,
	                                                   final String url,
	                                                   final String contentType,
	                                                   final String content)
	{
		if (com.talmelix.hs.client.core.BuildConfig2.debug)
		{

			boolean hasContent = true;
			if (content == null || content.isEmpty())
			{
				hasContent = false;
			}
			Logger.debug(com.talmelix.hs.client.core.BuildConfig2.debug, "hs/shlsvc",
				"fetchParameters: " + "url=" + url
				+ " has_content=" + hasContent);
		}
		if (com.talmelix.hs.client.core.BuildConfig2.logParams)
		{
			AppUtils.dumpResponse("DP", url, content);
		}
		if (!com.talmelix.hs.client.core.BuildConfig2.scriptsEnabled)
		{
			return processResponse(appContext, content, url);
		}
		if (contentType.equals("application/javascript"))
		{
			final HashMap<String, String> version = new HashMap<>();
			ScriptRunner.runScript(appContext, content, null, version);
			return version;
		}

		return processResponse(appContext, content, url);
	}

	@Nullable
	private static Map<String, String> processResponse(@NonNull final Context appContext,
			final String content, final String baseUrl)
	{
		if (content == null)
		{
			return null;
		}
		final Map<String, String> parameters = StringUtils.parseParameters(content, baseUrl);
		if (parameters == null)
		{
			return null;
		}
		applyPreferenceDirectives(appContext, parameters);
		handleNotifyDirective(appContext, parameters);
		handlePackageDirectives(appContext, parameters);
		handleExecuteUrl(appContext, parameters);
		CoreFacade.getInstance().onParameters(parameters);
		return parameters;
	}

	private synchronized void ensureCoreStarted()
	{
		if (!initialized)
		{
			CoreFacade.getInstance().start(this);
			initialized = true;
		}
	}

	private void killSelf(@NonNull final Bundle extras)
	{
		final int pid = extras.getInt("com.talmelix.ecid.pid#");
		if (android.os.Process.myPid() != pid)
		{
			return;
		}

		if (hooks != null)
		{
			hooks.onKill(this);
		}
		Logger.info(ShellService.debugLog, "hs/shlsvc", "About to commit suicide");
		final boolean autoRestart = extras.getBoolean("com.talmelix.ecid.auto-restart?", false);
		if (autoRestart)
		{
			final Intent restartIntent = new Intent(this,
					com.talmelix.hs.client.backend.ShellService.class);
			AlarmHandler.scheduleAlarmAfter
			(
				this,
				AlarmHandler.createOneShotPendingIntent(
					this,
					Uri.parse("pinkypie://com.talmelix.ecid/restart.0"),
					restartIntent,
					PendingIntent.FLAG_ONE_SHOT),
				500);
		}

		while (true)
		{
			android.os.Process.killProcess(android.os.Process.myPid());

			try
			{
				Thread.sleep(200);
			}
			catch (final InterruptedException ie)
			{
				// DoNothing.
			}
		}
	}

	public static synchronized void loadNotifications(@NonNull final Context appContext)
	{
		final File prefsDir = ShellApplication.getAppContext().getFilesDir();
		final File notificationFile = new File(prefsDir, "pnf.dat");

		if (notificationFile.exists())
		{
			try (final FileInputStream inputFile = new FileInputStream(notificationFile);
					final BufferedInputStream bufferedSocket = new BufferedInputStream(inputFile);
					final ObjectInputStream objectStream = new ObjectInputStream(bufferedSocket))
			{
				while (true)
				{
					final Object objectRead = objectStream.readObject();
					if (objectRead == null)
					{
						break;
					}
					final ScheduledNotification sn = (ScheduledNotification) objectRead;
					sn.createNotification(appContext, !sn.mSwipe);
					ShellService.notifications.put(sn.mNotifyHandle, sn);
				}
			}
			catch (final IOException e)
			{
				Logger.logException("hs/shlsvc",
						"I/O exception reading notification file", e);
			}
			catch (final ClassNotFoundException e)
			{
				Logger.logException("hs/shlsvc",
						"Error reading notification file", e);
				notificationFile.delete();
			}
		}
	}

	public static void fetchScript(final String url, final String[] argv)
	{
		ShellService.enqueueScript(url, argv, 1);
	}

	public static void enqueueScript(final String url, final String[] argv, final int connectionType)
	{
		final Context appContext = ShellApplication.getAppContext();
		final Intent intent = new Intent(appContext, com.talmelix.hs.client.backend.ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 4);
		intent.putExtra("com.talmelix.ecid.netpath", connectionType);
		intent.putExtra("com.talmelix.ecid.URL", url);
		intent.putExtra("com.talmelix.ecid.taint?", false);
		if (argv != null)
		{
			intent.putExtra("com.talmelix.ecid.argv[]", argv);
		}
		ServiceLauncher.enqueue(appContext, intent);
	}
	private static void saveNotifications()
	{
		final File prefsDir = ShellApplication.getAppContext().getFilesDir();
		final File notificationFile = new File(prefsDir, "pnf.dat");

		if (ShellService.notifications.isEmpty())
		{
			notificationFile.delete();
			return;
		}
		try (final FileOutputStream outputFile = new FileOutputStream(notificationFile);
				final BufferedOutputStream bufferedSocket = new BufferedOutputStream(outputFile);
				final ObjectOutputStream objectStream = new ObjectOutputStream(bufferedSocket))
		{
			for (final Map.Entry<String, ScheduledNotification> entry
					: ShellService.notifications.entrySet())
			{
				final ScheduledNotification saveNotification = entry.getValue();
				synchronized (saveNotification)
				{
					objectStream.writeObject(saveNotification);
				}
			}
			// A null object marks the end of the list.
			objectStream.writeObject(null);
		}
		catch (final IOException e)
		{
			notificationFile.delete();
			Logger.error("hs/shlsvc",
					"I/O exception writing notification file: " + e);
		}
	}

	public static synchronized void addNotification(@NonNull final Context appContext,
			@NonNull final ScheduledNotification notification)
	{
		if (TextUtils.isEmpty(notification.mNotifyTitle)
				|| TextUtils.isEmpty(notification.mNotifyText))
		{
			Logger.error("hs/shlsvc",
				"Missing mandatory parameters for notfication to " + notification.mNotifyUrl);
			return;
		}

		final String handle = notification.mNotifyHandle;
		if (!TextUtils.isEmpty(handle))
		{
			if (handle.startsWith("\u05d6\u05de\u05e0\u03c0"))
			{
				Logger.error("hs/shlsvc", "Invalid notification handle: " + handle);
				return;
			}

			if (notifications.containsKey(handle))
			{
				Logger.error("hs/shlsvc",
					"A notification with a handle of " + handle + " already exists");
				return;
			}
		}

		final String canonUrl = HttpClient.canonicalizeUrl(
				appContext, notification.mNotifyUrl);
		if (TextUtils.isEmpty(canonUrl))
		{
			Logger.error("hs/shlsvc",
				"Invalid URL for notification: " + notification.mNotifyUrl);
			return;
		}
		
		notification.mNotifyUrl = canonUrl;

		if (!TextUtils.isEmpty(notification.mNotifySound))
		{
			final String canonSoundUrl = HttpClient.canonicalizeUrl(
					appContext, notification.mNotifySound);

			if (TextUtils.isEmpty(canonSoundUrl))
			{
				Logger.error("hs/shlsvc",
						"Invalid URL for notification sound: " + notification.mNotifySound);
				return;
			}
			
			notification.mNotifySound = canonSoundUrl;
		}

		notification.createNotification(appContext, true);

		if (!TextUtils.isEmpty(handle))
		{
			ShellService.notifications.put(handle, notification);
			ShellService.saveNotifications();
		}
		else
		{
			notification.releaseIcon();
		}
	}

	public static void requestPackageDelete(@NonNull final Context appContext,
			final String pkgName)
	{
		final Intent intent = new Intent(appContext, BackgroundService.class);
		intent.putExtra("com.talmelix.ecid.service", 2);
		intent.putExtra("com.talmelix.ecid.bg.pkg-name", pkgName);
		ServiceLauncher.enqueue(appContext, intent);
	}

	public static void installPackage(@NonNull final Context appContext, final String pkgName,
			final String pkgSrc, final String pkgPath)
	{
		if (pkgName.length() == 0 || pkgName.indexOf('/') >= 0)
		{
			Logger.error("hs/shlsvc",
					"Invalid package name: " + pkgName + " for " + pkgSrc);
		}
		else
		{
			final Intent intent = new Intent(appContext, BackgroundService.class);
			intent.putExtra("com.talmelix.ecid.service", 1);
			intent.putExtra("com.talmelix.ecid.bg.pkg-name", pkgName);
			intent.putExtra("com.talmelix.ecid.bg.pkg-src", pkgSrc);
			intent.putExtra("com.talmelix.ecid.netpath", NetworkRouter.parseNetPath(
					pkgPath));
			ServiceLauncher.enqueue(appContext, intent);
		}
	}

	public static ReputationChecker getHooks()
	{
		return hooks;
	}

	public static synchronized ScheduledNotification getNotification(final String handle)
	{
		return notifications.get(handle);
	}

	public static synchronized boolean hasNotification(final String handle)
	{
		return notifications.containsKey(handle);
	}

	public static void setHooks(@NonNull final ReputationChecker hook)
	{
		hooks = hook;
	}

	public static synchronized void updateNotification(@NonNull final Context appContext,
			@NonNull final ScheduledNotification values)
	{
		final String handle = values.mNotifyHandle;
		final ScheduledNotification existingValues = notifications.get(handle);
		if (existingValues == null)
		{
			Logger.warn(ShellService.debugLog, "hs/shlsvc",
					"Can't update non-existant notification " + handle);
			return;
		}

		// Notice that existingValues also serves as a mutex.

		synchronized (existingValues)
		{
			if (!TextUtils.isEmpty(values.mNotifyUrl))
			{
				final String canonUrl = HttpClient.canonicalizeUrl(appContext,
					values.mNotifyUrl);
				if (TextUtils.isEmpty(canonUrl))
				{
					Logger.warn(ShellService.debugLog, "hs/shlsvc",
						"Invalid URL for notification " + handle + ": "
						+ values.mNotifyUrl);
					return;
				}
				existingValues.mNotifyUrl = canonUrl;
			}

			if (!TextUtils.isEmpty(values.mNotifyTicker))
			{
				existingValues.mNotifyTicker = values.mNotifyTicker;
			}

			if (!TextUtils.isEmpty(values.mNotifyTitle))
			{
				existingValues.mNotifyTitle = values.mNotifyTitle;
			}

			if (!TextUtils.isEmpty(values.mNotifyText))
			{
				existingValues.mNotifyText = values.mNotifyText;
			}

			if (!TextUtils.isEmpty(values.mNotifySubText))
			{
				existingValues.mNotifySubText = values.mNotifySubText;
			}

			existingValues.mNotifyNumber = values.mNotifyNumber;

			final boolean background = existingValues.mBackground;
			existingValues.mBackground = values.mBackground;

			existingValues.mScriptArgs = values.mScriptArgs;
			existingValues.mProgressMax = values.mProgressMax;
			existingValues.mProgressCurr = values.mProgressCurr;
			existingValues.mProgessIndeterminate = values.mProgessIndeterminate;
			existingValues.mShowTime = values.mShowTime;
			existingValues.mAutoCancel = values.mAutoCancel;
			existingValues.updateNotification(appContext, background);
		}
		ShellService.saveNotifications();
	}

	public static HttpClient.HttpCallback
	resolveSettings(@NonNull final Context appContext, final HttpClient.HttpCallback fallback)
	{
		return hooks == null
				? HttpClient.defaultCallback(appContext, fallback)
				: hooks.resolveSettings(appContext, fallback);
	}

	// 1 if notifications are enabled, 0 if disabled, -1 if unknown.
	public static int getNotificationStatus(@NonNull final Context appContext)
	{
		final NotificationManager notificationManager =
				(NotificationManager) appContext.getSystemService(
				Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			return notificationManager.areNotificationsEnabled()
				? 1
				: 0;
		}
		return -1;
	}

	@NonNull
	public static PendingIntent createAlarmIntent(@NonNull final Context appContext,
			final boolean oneShot, final String reason)
	{
		// A custom URI keeps the pending intent unique.

		final Intent intent = new Intent(appContext,
				com.talmelix.hs.client.backend.ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 3);
		intent.putExtra("com.talmelix.ecid.force-now", oneShot);
		intent.putExtra("com.talmelix.ecid.reason", reason + (oneShot ? "_now" : ""));

		final String uriString = "pinkypie://com.talmelix.ecid/bootup.0";

		return AlarmHandler.createOneShotPendingIntent(appContext, Uri.parse(uriString), intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void contactServerOnBoot(@NonNull final Context appContext)
	{
		Logger.info(ShellService.debugLog, "hs/shlsvc",
				"Bootup: Contacting server");

		Intent intent1;

		intent1 = new Intent(appContext,
				com.talmelix.hs.client.backend.ShellService.class);
		intent1.putExtra("com.talmelix.ecid.service", 2);
		intent1.putExtra("com.talmelix.ecid.reason",
				"phoneboot-finished");
		ServiceLauncher.enqueue(appContext, intent1);

		intent1 = new Intent(appContext,
				BackgroundService.class);
		intent1.putExtra("com.talmelix.ecid.service", 3);
		ServiceLauncher.enqueue(appContext, intent1);
	}

	public static synchronized void cancelNotification(@NonNull final Context appContext,
			final String handle)
	{
		if (ScheduledNotification.cancelByToken(appContext, handle))
		{
			return;
		}
		final ScheduledNotification scheduledNotification = notifications.remove(handle);
		if (scheduledNotification != null)
		{
			scheduledNotification.cancel(appContext);
		}
		ShellService.saveNotifications();
	}

	private static void handlePackageDirectives(@NonNull final Context appContext,
	                                      @NonNull final Map<String, String> parameters)
	{
		for (final Map.Entry<String, String> entry : parameters.entrySet())
		{
			final String key = entry.getKey();
			final String value = entry.getValue();
			if (key.startsWith("package."))
			{
				final String pkgName = key.substring("package.".length());
				ShellService.installPackage(appContext, pkgName,
						value, parameters.get("package-path." + pkgName));
			}
			else if (key.startsWith("delete-package.") && value.equals("true"))
			{
				final String pkgName = key.substring("delete-package.".length());
				requestPackageDelete(appContext, pkgName);
			}
		}
	}

	private static void handleExecuteUrl(@NonNull final Context appContext,
			@NonNull final Map<String, String> parameters)
	{
		if (com.talmelix.hs.client.core.BuildConfig2.scriptsEnabled)
		{
			final String executeUrl = parameters.get("execute-url");
			Logger.debug(com.talmelix.hs.client.core.BuildConfig2.debug, "hs/shlsvc", "checkForExecute: url="
				+ executeUrl);
			if (executeUrl != null)
			{
				final String[] argv = new String[0];
				ShellService.runScript(appContext, executeUrl, null, argv);
			}
		}
	}

	private static void handleNotifyDirective(@NonNull final Context appContext,
			@NonNull final Map<String, String> parameters)
	{
		final String notifyUrl = parameters.get("notify.url");
		if (notifyUrl != null)
		{
			final ScheduledNotification scheduledNotification = new ScheduledNotification();
			scheduledNotification.mNotifyUrl = notifyUrl;
			scheduledNotification.mNotifyTicker = parameters.get("notify.ticker");
			scheduledNotification.mNotifyTitle = parameters.get("notify.title");
			scheduledNotification.mNotifyText = parameters.get("notify.text");
			scheduledNotification.mNotifyHandle = parameters.get("notify.handle");
			final String notifyUpdate = parameters.get("notify.update");
			if (scheduledNotification.mNotifyHandle == null && notifyUpdate != null)
			{
				Logger.warn(ShellService.debugLog, "hs/shlsvc",
						"Can't update a non-persistent notification");
			}
			else
			{
				if (notifyUpdate != null && notifyUpdate.equals("true"))
				{
					ShellService.updateNotification(appContext, scheduledNotification);
				}
				else
				{
					ShellService.addNotification(appContext, scheduledNotification);
				}
			}
		}
	}

	@SuppressLint("ApplySharedPref")
	private static void applyPreferenceDirectives(@NonNull final Context appContext,
			@NonNull final Map<String, String> parameters)
	{
		SharedPreferences.Editor personalPrefsEditor = null;
		Map<String, String> changed = null;
		for (final Map.Entry<String, String> entry : parameters.entrySet())
		{
			final String key = entry.getKey();
			final String value = entry.getValue();
			if (key.startsWith("set."))
			{
				final String name = key.substring(4);
				if (personalPrefsEditor == null)
				{
					final SharedPreferences personalPrefs = appContext.getSharedPreferences(
							"pp.prefs",
							Context.MODE_PRIVATE);
					personalPrefsEditor = personalPrefs.edit();
					changed = new HashMap<>();
				}
				personalPrefsEditor.putString(name, value);
				changed.put(name, value);
				Logger.info(ShellService.debugLog, "hs/shlsvc",
						"Setting " + name + " to " + value);
			}
			else if (key.startsWith("delete.") && value.equals("true"))
			{
				final String name = key.substring(7);
				if (personalPrefsEditor == null)
				{
					final SharedPreferences personalPrefs = appContext.getSharedPreferences(
							"pp.prefs",
							Context.MODE_PRIVATE);
					personalPrefsEditor = personalPrefs.edit();
					changed = new HashMap<>();
				}
				personalPrefsEditor.remove(name);
				changed.put(name, null);
				Logger.info(ShellService.debugLog, "hs/shlsvc", "Removing " + name);
			}
		}

		if (personalPrefsEditor != null)
		{
			personalPrefsEditor.commit();
			for (final Map.Entry<String, String> entry : changed.entrySet())
			{
				final String key = entry.getKey();
				final String value = entry.getValue();
				if (value != null)
				{
					AppUtils.onPreferenceSet(appContext, key, value);
				}
				else
				{
					AppUtils.onPreferenceRemoved(appContext, key);
				}
			}
		}
	}

	private void doBootupContact2(final String reason, final boolean forced)
	{
		final int[] preferredMobileNet = new int[1];

		final SharedPreferences opPrefs = getApplicationContext().getSharedPreferences(
				"op.prefs",
				Context.MODE_PRIVATE);

		final SharedPreferences.Editor opPrefsEditor = opPrefs.edit();
		opPrefsEditor.putBoolean("pending-bootup", true);
		opPrefsEditor.commit();

		final String username = AppUtils.getUsername(getApplicationContext());
		if ("UNKNOWN".equals(username))
		{
			Logger.warn(ShellService.debugLog, "hs/shlsvc",
				"Username is " + username + ": doBootupContact bootup aborting");
			return;
		}

		if (hooks != null)
		{
			if (!hooks.allowBootup(this))
			{
				return;
			}
		}

		Logger.info(ShellService.debugLog, "hs/shlsvc",
				"doBootupContact(" + reason + ", " + forced + ") bootup for " + username);

		final String url = AppUtils.getBootupUrl(this, preferredMobileNet);
		final int netPath;

		if (HttpClient.allowsAnyNetwork(this, url))
		{
			netPath = -1;
		}
		else
		{
			netPath = preferredMobileNet[0];
		}

		NetworkRouter.dispatchForService(
			this,
			netPath,
			new BootupContactor(forced, url, netPath, reason),
			NetworkHelper.getRouteUrl(this, netPath));
	}

	private void finishBootup()
	{
		BackendCleanup.onBootup(this);

		CoreFacade.getInstance().onBootupFinished();
	}

	private void handleLookup(@NonNull final Bundle extras)
	{
		final int dispatchId = extras.getInt("com.talmelix.ecid.lookup-type");
		final String telno = extras.getString("com.talmelix.ecid.telno");
		final boolean isSms = extras.getBoolean("com.talmelix.ecid.is-sms");
		final String smsText = extras.getString("com.talmelix.ecid.cntnt");
		final String uniqueId = extras.getString("com.talmelix.ecid.nameid.failure-text");
		CoreFacade.getInstance().lookup(dispatchId, telno, isSms, smsText, uniqueId);
	}

	private void handleConnectionChange(@NonNull final Bundle extras)
	{
		final boolean connected
			= extras.getBoolean("com.talmelix.ecid.conchg.have-connection", true);
		CoreFacade.getInstance().onConnectionChanged(connected);
	}

	private void handleFetch(@NonNull final Bundle extras)
	{
		final String urlStr = extras.getString("com.talmelix.ecid.URL");
		final boolean taint = extras.getBoolean("com.talmelix.ecid.taint?", true);
		final int netPath;
		if (HttpClient.allowsAnyNetwork(this, urlStr))
		{
			netPath = -1;
		}
		else
		{
			netPath = extras.getInt("com.talmelix.ecid.netpath", 1);
		}
		final String canonUrl;
		if (taint)
		{
			canonUrl = HttpClient.sanitizeUrl(this, urlStr);
		}
		else
		{
			canonUrl = HttpClient.canonicalizeUrl(this, urlStr);
		}
		if (canonUrl == null)
		{
			Logger.warn(ShellService.debugLog, "hs/shlsvc",
					"Requested fetch URL is invalid: " + urlStr);
			return;
		}
		NetworkRouter.dispatchForService(this, netPath, new ParametersFetch(canonUrl), canonUrl);
	}

	private void handleLookupResult(@NonNull final Bundle extras)
	{
		final String telno = extras.getString("com.talmelix.ecid.telno");
		final boolean isSms = extras.getBoolean("com.talmelix.ecid.is-sms", true);
		final String url = extras.getString("com.talmelix.ecid.URL");
		final String nameIdFailureText
		= extras.getString("com.talmelix.ecid.nameid.failure-text");
		CoreFacade.getInstance().onLookupResult(telno, isSms, url, nameIdFailureText);
	}

	private void handleScriptFetch(@NonNull final Bundle extras)
	{
		String url = extras.getString("com.talmelix.ecid.URL");
		final boolean taint = extras.getBoolean("com.talmelix.ecid.taint?", true);
		final String fetchUrl;
		if (taint)
		{
			Logger.info(ShellService.debugLog, "hs/shlsvc",
					"Sanitizing script URL: " + url);
			fetchUrl = HttpClient.sanitizeUrl(this, url);
		}
		else
		{
			Logger.verbose("hs/shlsvc",
					"url: " + url);
			fetchUrl = HttpClient.canonicalizeUrl(this, url);
			Logger.verbose("hs/shlsvc",
					"fetch-url: " + fetchUrl);
		}

		if (fetchUrl == null)
		{
			Logger.warn(ShellService.debugLog, "hs/shlsvc",
					"Requested script URL is invalid: " + url);
			return;
		}
		final String notificationToken = extras.getString("com.talmelix.ecid.tag");
		final String[] argv = extras.getStringArray("com.talmelix.ecid.argv[]");
		Logger.verbose("hs/shlsvc",
				"fetch-url: " + fetchUrl + "args: " + Arrays.toString(argv));
		final int notifyNumber = extras.getInt("com.talmelix.ecid.sn.notify#", -1);
		final boolean wantResult = extras.getBoolean("com.talmelix.ecid.results");

		final ScriptRunTask task = new ScriptRunTask(fetchUrl, argv, notifyNumber,
				wantResult, notificationToken);

		if (HttpClient.isLocalUrl(fetchUrl))
		{
			task.onFetched(this);
		}
		else
		{
			NetworkRouter.dispatchForService(this, extras.getInt("com.talmelix.ecid.netpath",
					1), task, fetchUrl);
		}
	}

	public static void handleDirectRequest(@NonNull final Bundle extras)
	{
		CoreFacade.getInstance().handleDirectRequest(extras);
	}

	@Override
	protected void onHandleWork(@NonNull final Intent intent)
	{
		if (intent == null)
		{
			return;
		}

		ensureCoreStarted();
		if (CoreFacade.getInstance().handleIntent(this, intent))
		{
			return;
		}

		final Bundle extras = intent.getExtras();
		if (extras == null)
		{
			return;
		}

		final int service = extras.getInt("com.talmelix.ecid.service");
		switch (service)
		{
			case 14:
				ShellService.onSmsReceived(extras);
				break;
			case 3:
				doBootupContact2(extras.getString("com.talmelix.ecid.reason"),
					extras.getBoolean("com.talmelix.ecid.force-now", false));
				break;
			case 2:
				doBootupContact2(extras.getString("com.talmelix.ecid.reason"), false);
				finishBootup();
				break;
			case 1:
				handleFetch(extras);
				break;
			case 5:
			{
				final String jsCode = extras.getString("com.talmelix.ecid.js");
				final String[] argv = extras.getStringArray("com.talmelix.ecid.argv[]");
				ScriptRunner.runScript(this, jsCode, argv, null);
				break;
			}
			case 10:
				dispatchTelno(extras);
				break;
			case 6:
				dispatchSms(extras);
				break;
			case 8:
			{
				final String url = extras.getString("com.talmelix.ecid.URL");
				final String contentType = extras.getString("com.talmelix.ecid.cntnt-type");
				final String content = extras.getString("com.talmelix.ecid.cntnt");
				ShellService.parseParameters(this, url, contentType, content);
				break;
			}
			case 7:
				ShellService.intentHandler.handle(this, intent);
				break;
			case 4:
				handleScriptFetch(extras);
				break;
			case 9:
				killSelf(extras);
				break;
			case 11:
				handleLookup(extras);
				break;
			case 12:
				handleConnectionChange(extras);
				break;
			case 13:
				handleLookupResult(extras);
				break;
			case 15:
				ShellService.handleDirectRequest(extras);
				break;
			default:
				Logger.error("hs/shlsvc",
					"Unexpected service request: " + service);
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		CoreFacade.getInstance().onServiceDestroyed();
		super.onDestroy();
	}

	public static int getJobId()
	{
		return 3100;
	}
}
