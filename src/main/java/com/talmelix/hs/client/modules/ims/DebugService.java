/*
 * Answers debug requests delivered as intents. The action picks a branch that reads, resets or
 * writes stored settings, lists or deletes presentation, report and template data, forwards
 * control broadcasts, or opens a presentation screen. A caller that wants a reply supplies a
 * PendingIntent in the "pendingintent" extra. Branches that fill resultIntent fall through to one
 * send at the end, with RESULT_OK or RESULT_CANCELED. Branches that send their own reply intent,
 * or send nothing, return early. The static log helpers, shared by callers outside this service,
 * prefix every tag with baseUrl, which is built from IMSModule's tags on first use.
 */
package com.talmelix.hs.client.modules.ims;

import android.app.Activity;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talmelix.hs.client.modules.ims.idml.IDMLActivity;
import com.talmelix.hs.client.modules.ims.idml.IDMLBroadcastReceiver;
import com.talmelix.hs.client.modules.ims.idml.IDMLManager;
import com.talmelix.hs.client.modules.ims.idml.IDMLPresentation;
import com.talmelix.hs.client.modules.ims.idml.IdmlReporter;
import com.talmelix.hs.client.modules.ims.idml.TemplateManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the branches
 * below never overlap each other inside this service.
 */
public class DebugService extends IntentService {
	/**
	 * Empty means "prefix not built yet"; every log helper checks this before logging. Once
	 * initBaseUrl runs, the value stays non-empty for the life of the process, because even two
	 * empty tags produce "//".
	 */
	private static String baseUrl = "";
	/**
	 * One logger instance is shared by all static log helpers, whichever caller uses them.
	 */
	private static final DebugLogger logger = new DebugLogger();

	/**
	 * IntentService needs a worker-thread name, and the platform needs a public no-argument
	 * constructor to create the service.
	 */
	public DebugService() {
		super("DebugService");
	}

	// Builds the log tag prefix from the app and IMS tags, each ending in "/"
	private static void initBaseUrl() {
		// Each tag gets a "/" only if it lacks one, so tags never end up doubled. For example,
		// appLogTag "app" and imsLogTag "ims/" give "app/ims/", and a later
		// logDebug("DebugService", ...) logs under "app/ims/DebugService".
		baseUrl = IMSModule.appLogTag + (IMSModule.appLogTag.endsWith("/") ? "" : "/") + IMSModule.imsLogTag
						+ (IMSModule.imsLogTag.endsWith("/") ? "" : "/");
	}

	/**
	 * Writes straight to the "ims_prefs" store with commit, which returns only after the write.
	 * Unlike the "removepref" action, it does no isPrefsSupported check and lets the caller pick
	 * any key.
	 */
	public static void removePref(Context context, String name) {
		context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE).edit()
			.remove(name)
			.commit();
	}

	/**
	 * Stores a string in "ims_prefs" with a synchronous commit. Per SharedPreferences.Editor,
	 * passing a null value works like removing the key.
	 */
	public static void putPref(Context context, String name, String value) {
		context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE).edit()
			.putString(name, value)
			.commit();

	}

	/**
	 * The full tag is the shared prefix plus the caller's suffix. The prefix is built here on
	 * first use, so callers need no separate setup call.
	 */
	public static void logDebug(String baseUrl2, String s) {
		if (baseUrl.isEmpty()) {
			initBaseUrl();
		}

		logger.debug(baseUrl + baseUrl2, s);
	}

	/**
	 * Logs a one-line summary that names the top frame, then one line per frame, so the top frame
	 * appears twice. Every line goes through logInfo, so exception traces land at info level. The
	 * method reads stackElements[0], so it expects a trace with at least one frame.
	 */
	public static void logException(String baseUrl2, String message, Exception e) {
		StackTraceElement[] stackElements = e.getStackTrace();
		logInfo(baseUrl2, message + " exception: " + e.toString() + " at " + stackElements[0].getFileName() + ", line "
						+ stackElements[0].getLineNumber());
		for (StackTraceElement stackElement : stackElements) {
			logInfo(
							baseUrl2,
							"  at " + stackElement.getClassName() + "." + stackElement.getMethodName() + " ("
											+ stackElement.getFileName() + " line " + stackElement.getLineNumber() + ")");
		}

	}

	/**
	 * Does an exact, case-sensitive linear scan of IMSModule.prefsNames. This is the gate for
	 * every action that reads or edits a store named in an intent. Callers check the name for null
	 * first, because prefsName.equals would throw on null.
	 */
	private boolean isPrefsSupported(String prefsName) {
		boolean supported = false;
		for (String name : IMSModule.prefsNames) {
			if (prefsName.equals(name)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 * Besides direct callers, logException routes every line through here, which is why exception
	 * traces appear as info.
	 */
	public static void logInfo(String baseUrl2, String string) {
		if (baseUrl.isEmpty()) {
			initBaseUrl();
		}

		logger.info(baseUrl + baseUrl2, string);
	}

	/**
	 * Builds the prefix on first use, like the other helpers, then logs at warning level.
	 */
	public static void logWarning(String baseUrl2, String string) {
		if (baseUrl.isEmpty()) {
			initBaseUrl();
		}

		logger.warning(baseUrl + baseUrl2, string);
	}

	/**
	 * Used below for a null intent; it builds the prefix on first use.
	 */
	public static void logError(String baseUrl2, String string) {
		if (baseUrl.isEmpty()) {
			initBaseUrl();
		}

		logger.error(baseUrl + baseUrl2, string);
	}

	/**
	 * Tracing output in this method appears only while IMSModule.tracingEnabled is true, and the
	 * "togglelogging" action can flip that flag during the run.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Module setup and singleton lookup happen before the null-intent check, so even a null
		// intent triggers IMSModule.initialize.
		IMSModule.initialize(this);
		ImsPreferences prefs = ImsPreferences.getInstance(this);
		TemplateManager tm = TemplateManager.getInstance(this);
		IDMLManager im = IDMLManager.getInstance(this);
		IdmlReporter rep = IdmlReporter.getInstance(this);

		// IntentService can deliver a null intent, for example after a restart. With no action and
		// no reply channel, the only option is to log and stop.
		if (intent == null) {
			if (IMSModule.tracingEnabled) {
				logError("DebugService", "onHandleIntent()::: Intent is null");
			}
			return;
		}

		String action = intent.getAction();
		// This is the reply channel. Many actions require it; when it is null their condition
		// fails, the chain reaches the final else, resultCode becomes RESULT_CANCELED, and nothing
		// is sent because the final send also needs it.
		PendingIntent pendingIntent = intent.getParcelableExtra("pendingintent");
		// The reply carries the request's own action, so a receiver can tell which request it
		// answers.
		Intent resultIntent = new Intent(action);
		int resultCode = Activity.RESULT_OK;

		if (IMSModule.tracingEnabled) {
			logDebug("DebugService", "onHandleIntent(action=" + action + ")");
		}

		// A null action skips every branch, because each later test calls action.equals, and it is
		// reported as canceled.
		if (action == null) {
			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent()::: bad action");
			}
			resultCode = Activity.RESULT_CANCELED;
		} else if (action.equals("get") && pendingIntent != null) {
			// The "name" extra picks which group of values goes into the reply. An unknown name
			// matches no branch, so the reply is RESULT_OK with no extras.
			String name = intent.getStringExtra("name");
			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent()::: name=" + name);
			}
			if (name == null) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: bad name");
				}
				resultCode = Activity.RESULT_CANCELED;
			} else if (name.equals("tempalteupdateinfo")) {
				resultIntent.putExtra("templateupdatehost", prefs.getString("templateupdatehost"));
				resultIntent.putExtra("templateupdatedomain", prefs.getString("templateupdatedomain"));
				resultIntent.putExtra("templateupdateport", prefs.getInt("templateupdateport"));
				resultIntent.putExtra("templateupdateretrytimeperiod", prefs.getLong("templateupdateretrytimeperiod"));
				resultIntent.putExtra("templateupdateregdelay", prefs.getLong("templateupdateregdelay"));
				// The URL comes from TemplateManager, not from the stored host, domain and port,
				// so it shows what TemplateManager actually builds from them.
				resultIntent.putExtra("templateupdateurl", tm.getUpdateUrl());
			} else if (name.equals("fetchinfo")) {
				resultIntent.putExtra("fetchdomain", prefs.getString("fetchdomain"));
				resultIntent.putExtra("fetchretrynumiterations", prefs.getInt("fetchretrynumiterations"));
				resultIntent.putExtra("fetchretrytimeperiod", prefs.getLong("fetchretrytimeperiod"));
				resultIntent.putExtra("fetchurl", im.getFetchUrl());
			} else if (name.equals("imsenvironment")) {
				// This group returns only the resolved URLs of all five services, not their raw
				// host, domain and port parts.
				resultIntent.putExtra("notificationhomeurl", IMSNotificationService.getHomeUrl(prefs));
				resultIntent.putExtra("notificationregisterurl",
								IMSNotificationService.getRegisterUrl(prefs));
				resultIntent.putExtra("templateupdateurl", tm.getUpdateUrl());
				resultIntent.putExtra("reporturl", rep.getReportUrl());
				resultIntent.putExtra("fetchurl", im.getFetchUrl());
			} else if (name.equals("notificationinfo")) {
				resultIntent.putExtra("notificationhost", prefs.getString("notificationhost"));
				resultIntent.putExtra("notificationdomain", prefs.getString("notificationdomain"));
				resultIntent.putExtra("notificationport", prefs.getInt("notificationport"));
				resultIntent.putExtra("notificationretrytimeperiods", prefs.getString("notificationretrytimeperiods"));
				resultIntent.putExtra("notificationhomeurl", IMSNotificationService.getHomeUrl(prefs));
				resultIntent.putExtra("notificationregisterurl",
								IMSNotificationService.getRegisterUrl(prefs));
				// The notification retry count is read from IMSNotificationService under the
				// "regid_send_retry_count" key, not from the settings above.
				resultIntent.putExtra("notificationretrycount",
								IMSNotificationService.getRetryCount2(this, "regid_send_retry_count"));
			} else if (name.equals("reportinfo")) {
				resultIntent.putExtra("reporthost", prefs.getString("reporthost"));
				resultIntent.putExtra("reportdomain", prefs.getString("reportdomain"));
				resultIntent.putExtra("reportport", prefs.getInt("reportport"));
				resultIntent.putExtra("reportcanceltime", prefs.getLong("reportcanceltime"));
				resultIntent.putExtra("reportretrytimeperiod", prefs.getLong("reportretrytimeperiod"));
				resultIntent.putExtra("reporturl", rep.getReportUrl());
				resultIntent.putExtra("reportretrycount", rep.getRetryCount());
			} else if (name.equals("otherinfo")) {
				resultIntent.putExtra("enablesmsorigincheck", prefs.getBoolean("imsenablesmsorigincheck"));
				resultIntent.putExtra("countrycallingcode", prefs.getString("imscountrycallingcode"));
				resultIntent.putExtra("defaultsmsorigin", prefs.getString("imsdefaultsmsorigin"));
				resultIntent.putExtra("imsprefix", prefs.getString("imssmsprefix"));
				resultIntent.putExtra("httpconnecttimeout", prefs.getInt("imshttpconnecttimeout"));
				resultIntent.putExtra("httpreadtimeout", prefs.getInt("imshttpreadtimeout"));
				resultIntent.putExtra("idmlversion", prefs.getString("idmlversion"));
			} else if (name.equals("getpresentationlist")) {
				// fileList returns the app's private files. Names of the form idml_<id>.dat are
				// presentations, and substring(5, length - 4) strips the 5-character "idml_" and
				// the 4-character ".dat". For example, "idml_42.dat" gives "42", and "idml_.dat"
				// gives an empty id.
				String[] files = fileList();
				ArrayList<String> presentations = new ArrayList<String>();
				for (String file : files) {
					if (file.startsWith("idml_") && file.endsWith(".dat")) {
						presentations.add(file.substring(5, file.length() - 4));
					}
				}
				resultIntent.putStringArrayListExtra("presentationlist", presentations);
			} else if (name.equals("getreportlist")) {
				// Same scan as the presentation list, but for ".rpt" files. The list holds report
				// ids despite the variable's name.
				String[] files = fileList();
				ArrayList<String> presentations = new ArrayList<String>();
				for (String file : files) {
					if (file.startsWith("idml_") && file.endsWith(".rpt")) {
						presentations.add(file.substring(5, file.length() - 4));
					}
				}
				resultIntent.putStringArrayListExtra("reportlist", presentations);
			} else if (name.equals("reporturl")) {
				resultIntent.putExtra("reporthost", prefs.getString("reporthost"));
				resultIntent.putExtra("reportport", prefs.getInt("reportport"));
				resultIntent.putExtra("reporturl", rep.getReportUrl());
			} else if (name.equals("reportasstring")) {
				// The presentation id may be null here; it is passed to the reporter unchanged.
				String presentationId = intent.getStringExtra("presentationid");
				resultIntent.putExtra("reportasstring", rep.getReportAsString(presentationId));

			} else if (name.equals("presentationasstring")) {
				String presentationId = intent.getStringExtra("presentationid");
				IDMLPresentation presentation = new IDMLPresentation(this);
				// A load result of 0 counts as success. Any other result still puts the extra in
				// the reply, as an empty string, so the receiver always finds the key.
				if (presentation.load(this, im.getPresentationFile(presentationId)) == 0) {
					resultIntent.putExtra("presentationasstring", presentation.getAsString());
				} else {
					resultIntent.putExtra("presentationasstring", "");
				}
			} else if (name.equals("presentationretries")) {
				resultIntent.putExtra("presentationretries", im.getRetries());
			} else if (name.equals("gettemplatelist")) {
				resultIntent.putStringArrayListExtra("templatelist", TemplateManager.getInstance(this)
								.getTemplateNames());
			} else if (name.equals("templateasstring")) {
				String templateName = intent.getStringExtra("templatename");
				// The reply key is spelled "templatemetadatasstring", so receivers must use that
				// exact key.
				resultIntent.putExtra("templatemetadatasstring", TemplateManager.getInstance(this)
								.getTemplateMetadata(templateName));
				resultIntent.putExtra("templateidmlasstring", TemplateManager.getInstance(this).getTemplateIdml(this,
								templateName));
			}
		} else if (action.equals("getprefs") && pendingIntent != null) {
			// Returns every entry of one named store, but only for names listed in
			// IMSModule.prefsNames.
			String prefs_name = intent.getStringExtra("prefsname");

			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent()::: prefs_name=" + prefs_name);
			}

			if (prefs_name == null || !isPrefsSupported(prefs_name)) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: missing preference name or not supported");
				}
				resultCode = Activity.RESULT_CANCELED;
			} else {
				Intent intent2 = new Intent();
				intent2.putExtra("prefsname", prefs_name);
				// getAll yields mixed value types; each is sent as its toString text, so an int 5
				// arrives as "5" and the type is lost. Entries with null values are skipped.
				Map<String, ?> allPreferences = getSharedPreferences(prefs_name, MODE_PRIVATE).getAll();

				for (Map.Entry<String, ?> entry : allPreferences.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value != null) {
						intent2.putExtra(key, value.toString());
					}
				}

				try {
					// This reply is a fresh intent sent with code 0, the same value as
					// Activity.RESULT_CANCELED, so receivers must read the extras, not the code.
					// The return below keeps the common reply at the end from being sent a second
					// time.
					pendingIntent.send(this, 0, intent2);
				} catch (Exception e) {
					if (IMSModule.tracingEnabled) {
						logException("DebugService", "exception in onHandleIntent()::: failed getting " + prefs_name
										+ " preferences, ", e);
					}
				}
				// A missing or unlisted name skips this return and gets the canceled reply at the
				// end instead.
				return;
			}
		} else if (action.equals("removepref")) {
			// This action needs no reply channel and never replies. Missing extras or an unlisted
			// store only produce trace lines.
			String prefs_name = intent.getStringExtra("prefsname");
			String name = intent.getStringExtra("removename");

			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent()::: removepref=" + name + " from shared preferences, "
								+ prefs_name);
			}

			if (prefs_name == null || name == null) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: missing shared preferences name or name");
				}
			} else if (!isPrefsSupported(prefs_name)) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: shared preference not supported");
				}
			} else {
				// Removes the key from the named store and commits the change synchronously.
				getSharedPreferences(prefs_name, MODE_PRIVATE).edit().remove(name).commit();
			}
			return;
		} else if (action.equals("putpref")) {
			// Writes one typed value into a listed store. The "preftype" extra is matched
			// case-insensitively; any type other than the four handled below writes nothing, and
			// no reply is ever sent.
			String prefs_name = intent.getStringExtra("prefsname");
			String type = intent.getStringExtra("preftype");
			String name = intent.getStringExtra("name");

			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent()::: putpref=" + name + " into shared preferences, "
								+ prefs_name);
			}

			if (prefs_name == null || type == null || name == null) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: missing shared preferences name, type, or name");
				}
			} else if (!isPrefsSupported(prefs_name)) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: shared preference not supported");
				}
			} else if (type.equalsIgnoreCase("boolean")) {
				// A missing "value" extra stores false here, and 0 in the int and long cases.
				getSharedPreferences(prefs_name, MODE_PRIVATE)
								.edit()
								.putBoolean(name, intent.getBooleanExtra("value", false))
								.commit();
			} else if (type.equalsIgnoreCase("string")) {
				// If the "value" extra is absent, the value is null, which SharedPreferences
				// treats as removing the key.
				getSharedPreferences(prefs_name, MODE_PRIVATE)
								.edit()
								.putString(name,intent.getStringExtra("value"))
								.commit();
			} else if (type.equalsIgnoreCase("int")) {
				getSharedPreferences(prefs_name, MODE_PRIVATE)
								.edit()
								.putInt(name, intent.getIntExtra("value", 0))
								.commit();
			} else if (type.equalsIgnoreCase("long")) {
				getSharedPreferences(prefs_name, MODE_PRIVATE)
								.edit()
								.putLong(name, intent.getLongExtra("value", 0))
								.commit();
			}
			return;
		} else if (action.equals("deleteallpresentations") && pendingIntent != null) {
			// Deletes every presentation file whose loaded type is non-null and not "hidden",
			// compared case-insensitively. Files that fail to load give a null presentation and
			// are kept. The reply at the end is RESULT_OK with no extras.
			String[] files = fileList();
			for (String file : files) {
				if (file.startsWith("idml_") && file.endsWith(".dat")) {
					String id = file.substring(5, file.length() - 4);
					IDMLPresentation presentation = im.loadPresentation(id);
					String type = null;
					if (presentation != null) {
						type = presentation.getType();
					}
					if (type != null && !type.equalsIgnoreCase("hidden")) {
						im.deletePresentation(id, true);
					}
				}
			}
		} else if (action.equals("deleteallreports") && pendingIntent != null) {
			// Collects every report id first, then makes one deleteReports call; with no .rpt
			// files the array is empty.
			String[] files = fileList();
			ArrayList<String> presentationIds = new ArrayList<String>();
			for (String file : files) {
				if (file.startsWith("idml_") && file.endsWith(".rpt")) {
					presentationIds.add(file.substring(5, file.length() - 4));
				}
			}
			rep.deleteReports(presentationIds.toArray(new String[presentationIds.size()]));
		} else if (action.equals("getitemid") && pendingIntent != null) {
			Intent intent2 = new Intent();
			// Like getprefs, this reply uses code 0 and returns before the common send.
			intent2.putExtra("itemid", IMSModule.getItemId(this));

			try {
				pendingIntent.send(this, 0, intent2);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed getting itemId, ", e);
				}
			}
			return;
		} else if (action.equals("getgcmsenderid") && pendingIntent != null) {
			Intent intent2 = new Intent();
			// The sender id is read from ImsPreferences under "imsgcmsenderid".
			intent2.putExtra("gcmsenderid", prefs.getString("imsgcmsenderid"));

			try {
				pendingIntent.send(this, 0, intent2);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed getting GCM sender id, ", e);
				}
			}
			return;
		} else if (action.equals("getregistered") && pendingIntent != null) {
			Intent intent2 = new Intent();
			// The reply is "false", or "on " followed by the stored
			// "event_send_notification_ack_success" text. If that key is missing, the reply is
			// just "on ".
			if (!IMSNotificationService.isRegistered2(this)) {
				intent2.putExtra("registered", "false");
			} else {
				SharedPreferences imsPrefs = getSharedPreferences("ims_prefs", MODE_PRIVATE);
				intent2.putExtra("registered",
								"on " + imsPrefs.getString("event_send_notification_ack_success", ""));
			}

			try {
				pendingIntent.send(this, 0, intent2);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed getting registered, ", e);
				}
			}
			return;
		} else if (action.equals("reregister")) {
			// An explicit broadcast to IMSBroadcastReceiver starts re-registration. The retry
			// count in the reply is the literal 0; it is not read back.
			Intent intent2 = new Intent(this, IMSBroadcastReceiver.class);
			intent2.setAction(IMSModule.actionReregister);
			sendBroadcast(intent2);
			resultIntent.putExtra("reportretrycount", 0);
		} else if (action.equals("resetreportretry")) {
			// The reply reports 0 directly rather than calling rep.getRetryCount().
			rep.resetRetry();
			resultIntent.putExtra("reportretrycount", 0);
		} else if (action.equals("checkfortemplateupdates")) {
			// Hands the template update check to IDMLBroadcastReceiver. The reply at the end has
			// no extras.
			Intent intent2 = new Intent(this, IDMLBroadcastReceiver.class);
			intent2.setAction(IMSModule.actionCheckTemplateUpdates);
			sendBroadcast(intent2);
		} else if (action.equals("viewPresentation")) {
			// Opens the presentation only if it loads with result 0; otherwise nothing happens,
			// and no reply is sent either way.
			String presentationId = intent.getStringExtra("presentationid");
			IDMLPresentation presentation = new IDMLPresentation(this);
			if (presentation.load(this, im.getPresentationFile(presentationId)) == 0) {
				Intent argIntent = new Intent(this, IDMLActivity.class);
				argIntent.putExtra("presentationid", presentationId);
				argIntent.putExtra("sourcefile", presentation.getSourceFile());
				// FLAG_ACTIVITY_NEW_TASK is needed because an activity started from a Service
				// context has no task to join.
				argIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(argIntent);
			}
			return;
		} else if (action.equals("togglelogging") && pendingIntent != null) {
			// Flips the process-wide flag and persists the new value under "imstracing". The
			// reply's "currentvalue" is the new value, and the catch block below tests the flag
			// after the flip.
			boolean current_value = IMSModule.tracingEnabled;
			IMSModule.tracingEnabled = !current_value;
			prefs.putBoolean("imstracing", IMSModule.tracingEnabled);
			Intent intent2 = new Intent();
			intent2.putExtra("currentvalue", !current_value);

			try {
				pendingIntent.send(this, 0, intent2);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed toggling logging, ", e);
				}
			}
			return;
		} else if (action.equals("resumeims") && pendingIntent != null) {
			try {
				// sendBroadcast returns before the receiver runs, so the state read next can still
				// be the state from before the resume.
				Intent intent2 = new Intent(this, IMSBroadcastReceiver.class);
				intent2.setAction(IMSModule.actionResume);
				sendBroadcast(intent2);

				String imsState = IMSModule.isSuspended(this) ? "suspended" : "active";
				Intent intent3 = new Intent();
				intent3.putExtra("imsstate", imsState);
				pendingIntent.send(this, 0, intent3);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed resuming IMS, ", e);
				}
			}
			return;
		} else if (action.equals("suspendims") && pendingIntent != null) {
			try {
				// Same order as resume: the broadcast is queued, then the current state is read
				// and sent in a separate reply with code 0.
				Intent intent2 = new Intent(this, IMSBroadcastReceiver.class);
				intent2.setAction(IMSModule.actionSuspend);
				sendBroadcast(intent2);

				String imsState = IMSModule.isSuspended(this) ? "suspended" : "active";
				Intent intent3 = new Intent();
				intent3.putExtra("imsstate", imsState);
				pendingIntent.send(this, 0, intent3);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed suspending IMS, ", e);
				}
			}
			return;
		} else if (action.equals("logging") && pendingIntent != null) {
			// Reports the persisted "imstracing" value, with the in-memory flag passed as the
			// second argument to getBoolean.
			boolean current_value = prefs.getBoolean("imstracing", IMSModule.tracingEnabled);
			Intent intent2 = new Intent();
			intent2.putExtra("currentvalue", current_value);

			try {
				pendingIntent.send(this, 0, intent2);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed logging, ", e);
				}
			}
			return;
		} else if (action.equals("getimsstate") && pendingIntent != null) {
			// The state is read directly from IMSModule.isSuspended, with no broadcast first.
			String imsState = IMSModule.isSuspended(this) ? "suspended" : "active";
			Intent intent2 = new Intent();
			intent2.putExtra("imsstate", imsState);
			try {
				pendingIntent.send(this, 0, intent2);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed getting IMS state, ", e);
				}
			}
			return;
		} else if (action.equals("deletereport")) {
			// Deletes one report. A missing id does nothing, and no reply is sent.
			String presentationId = intent.getStringExtra("presentationid");
			if (presentationId != null) {
				rep.deleteReports(new String[] { presentationId });
			}
			return;
		} else if (action.equals("deletepresentation")) {
			// Follows the same rule as deleteallpresentations: a presentation that fails to load,
			// has no type, or has type "hidden" is kept.
			String presentationId = intent.getStringExtra("presentationid");
			if (presentationId != null) {
				IDMLPresentation presentation = im.loadPresentation(presentationId);
				String type = null;
				if (presentation != null) {
					type = presentation.getType();
				}
				if (type != null && !type.equalsIgnoreCase("hidden")) {
					im.deletePresentation(presentationId, true);
				}
			}
			return;
		} else if (action.equals("deletetemplate")) {
			// The template name is passed as given, even when the extra is missing and the value
			// is null.
			tm.deleteTemplate(intent.getStringExtra("templatename"));
			return;
		} else if (action.equals("cancelpresentationretry")) {
			// The id comes from the "retryid" extra. The index from findRetryIndex goes straight
			// to cancelRetry, so any not-found value is handled there.
			String presentationId = intent.getStringExtra("retryid");
			if (presentationId != null) {
				im.cancelRetry(im.findRetryIndex(presentationId));
			}
			return;
		} else if (action.equals("reset")) {
			// Clears each key of one group, then reads the same keys back, so the reply shows
			// whatever ImsPreferences returns once a key is gone. An unknown name gives RESULT_OK
			// with no extras.
			String name = intent.getStringExtra("name");
			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent():::  reset action: name=" + name);
			}
			if (name == null) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: bad name");
				}
				resultCode = Activity.RESULT_CANCELED;
			} else if (name.equals("tempalteupdateinfo")) {
				// remove, removeInt, removeLong and removeBoolean are picked to match the type
				// each key is stored with.
				prefs.remove("templateupdatehost");
				prefs.remove("templateupdatedomain");
				prefs.removeInt("templateupdateport");
				prefs.removeLong("templateupdateretrytimeperiod");
				prefs.removeLong("templateupdateregdelay");
				resultIntent.putExtra("templateupdatehost", prefs.getString("templateupdatehost"));
				resultIntent.putExtra("templateupdatedomain", prefs.getString("templateupdatedomain"));
				resultIntent.putExtra("templateupdateport", prefs.getInt("templateupdateport"));
				resultIntent.putExtra("templateupdateretrytimeperiod", prefs.getLong("templateupdateretrytimeperiod"));
				resultIntent.putExtra("templateupdateregdelay", prefs.getLong("templateupdateregdelay"));
				resultIntent.putExtra("templateupdateurl", tm.getUpdateUrl());
			} else if (name.equals("fetchinfo")) {
				prefs.remove("fetchdomain");
				prefs.removeInt("fetchretrynumiterations");
				prefs.removeLong("fetchretrytimeperiod");
				// The fetch reset also clears the five derived delays that "set" computes from
				// fetchretrytimeperiod, so old multiples don't outlive their base value.
				prefs.removeLong("idmlfetchretrydelay1");
				prefs.removeLong("idmlfetchretrydelay2");
				prefs.removeLong("idmlfetchretrydelay3");
				prefs.removeLong("idmlfetchretrydelay4");
				prefs.removeLong("idmlfetchretrydelayn");
				resultIntent.putExtra("fetchdomain", prefs.getString("fetchdomain"));
				resultIntent.putExtra("fetchretrynumiterations", prefs.getInt("fetchretrynumiterations"));
				resultIntent.putExtra("fetchretrytimeperiod", prefs.getLong("fetchretrytimeperiod"));
				resultIntent.putExtra("fetchurl", im.getFetchUrl());
			} else if (name.equals("imsenvironment")) {
				// The environment reset clears only the host, domain and port keys of each service
				// group; retry and timeout settings stay.
				prefs.remove("fetchdomain");
				prefs.remove("notificationhost");
				prefs.remove("notificationdomain");
				prefs.removeInt("notificationport");
				prefs.remove("reporthost");
				prefs.remove("reportdomain");
				prefs.removeInt("reportport");
				prefs.remove("templateupdatehost");
				prefs.remove("templateupdatedomain");
				prefs.removeInt("templateupdateport");
				resultIntent.putExtra("notificationhomeurl", IMSNotificationService.getHomeUrl(prefs));
				resultIntent.putExtra("notificationregisterurl",
								IMSNotificationService.getRegisterUrl(prefs));
				resultIntent.putExtra("templateupdateurl", tm.getUpdateUrl());
				resultIntent.putExtra("reporturl", rep.getReportUrl());
				resultIntent.putExtra("fetchurl", im.getFetchUrl());
			} else if (name.equals("notificationinfo")) {
				prefs.remove("notificationhost");
				prefs.remove("notificationdomain");
				prefs.removeInt("notificationport");
				prefs.remove("notificationretrytimeperiods");
				resultIntent.putExtra("notificationhost", prefs.getString("notificationhost"));
				resultIntent.putExtra("notificationdomain", prefs.getString("notificationdomain"));
				resultIntent.putExtra("notificationport", prefs.getInt("notificationport"));
				resultIntent.putExtra("notificationretrytimeperiods", prefs.getString("notificationretrytimeperiods"));
				resultIntent.putExtra("notificationhomeurl", IMSNotificationService.getHomeUrl(prefs));
				resultIntent.putExtra("notificationregisterurl",
								IMSNotificationService.getRegisterUrl(prefs));
				resultIntent.putExtra("notificationretrycount",
								IMSNotificationService.getRetryCount2(this, "regid_send_retry_count"));
			} else if (name.equals("reportinfo")) {
				prefs.remove("reporthost");
				prefs.remove("reportdomain");
				prefs.removeInt("reportport");
				prefs.removeLong("reportcanceltime");
				prefs.removeLong("reportretrytimeperiod");
				// The five derived report delays are cleared for the same reason as the fetch
				// delays.
				prefs.removeLong("idmlreportretrydelay1");
				prefs.removeLong("idmlreportretrydelay2");
				prefs.removeLong("idmlreportretrydelay3");
				prefs.removeLong("idmlreportretrydelay4");
				prefs.removeLong("idmlreportretrydelayn");
				resultIntent.putExtra("reporthost", prefs.getString("reporthost"));
				resultIntent.putExtra("reportdomain", prefs.getString("reportdomain"));
				resultIntent.putExtra("reportport", prefs.getInt("reportport"));
				resultIntent.putExtra("reportcanceltime", prefs.getLong("reportcanceltime"));
				resultIntent.putExtra("reportretrytimeperiod", prefs.getLong("reportretrytimeperiod"));
				resultIntent.putExtra("reporturl", rep.getReportUrl());
				resultIntent.putExtra("reportretrycount", rep.getRetryCount());
			} else if (name.equals("otherinfo")) {
				// Only four of the seven values in the reply are cleared; the HTTP timeouts and
				// idmlversion are read back unchanged.
				prefs.removeBoolean("imsenablesmsorigincheck");
				prefs.remove("imscountrycallingcode");
				prefs.remove("imsdefaultsmsorigin");
				prefs.remove("imssmsprefix");
				resultIntent.putExtra("enablesmsorigincheck", prefs.getBoolean("imsenablesmsorigincheck"));
				resultIntent.putExtra("countrycallingcode", prefs.getString("imscountrycallingcode"));
				resultIntent.putExtra("defaultsmsorigin", prefs.getString("imsdefaultsmsorigin"));
				resultIntent.putExtra("imsprefix", prefs.getString("imssmsprefix"));
				resultIntent.putExtra("httpconnecttimeout", prefs.getInt("imshttpconnecttimeout"));
				resultIntent.putExtra("httpreadtimeout", prefs.getInt("imshttpreadtimeout"));
				resultIntent.putExtra("idmlversion", prefs.getString("idmlversion"));
			}
		} else if (action.equals("set")) {
			// Writes one group of values from the intent's extras and returns the stored results.
			// An unknown name gives RESULT_OK with no extras.
			String name = intent.getStringExtra("name");
			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent():::  set action: name=" + name);
			}
			if (name == null) {
				if (IMSModule.tracingEnabled) {
					logDebug("DebugService", "onHandleIntent()::: bad name");
				}
				resultCode = Activity.RESULT_CANCELED;
			} else if (name.equals("tempalteupdateinfo")) {
				// String extras are stored even when absent, as null. The int and long extras
				// below fall back to the stored value, so only strings can be cleared this way.
				prefs.putString("templateupdatehost", intent.getStringExtra("templateupdatehost"));
				prefs.putString("templateupdatedomain", intent.getStringExtra("templateupdatedomain"));
				prefs.putInt("templateupdateport",
							intent.getIntExtra("templateupdateport", prefs.getInt("templateupdateport")));
				prefs.putLong(
								"templateupdateretrytimeperiod",
								intent.getLongExtra("templateupdateretrytimeperiod",
												prefs.getLong("templateupdateretrytimeperiod")));
				prefs.putLong("templateupdateregdelay",
								intent.getLongExtra("templateupdateregdelay", prefs.getLong("templateupdateregdelay")));
				resultIntent.putExtra("templateupdatehost", prefs.getString("templateupdatehost"));
				resultIntent.putExtra("templateupdatedomain", prefs.getString("templateupdatedomain"));
				resultIntent.putExtra("templateupdateport", prefs.getInt("templateupdateport"));
				resultIntent.putExtra("templateupdateretrytimeperiod", prefs.getLong("templateupdateretrytimeperiod"));
				resultIntent.putExtra("templateupdateregdelay", prefs.getLong("templateupdateregdelay"));
				resultIntent.putExtra("templateupdateurl", tm.getUpdateUrl());
			} else if (name.equals("fetchinfo")) {
				prefs.putString("fetchdomain", intent.getStringExtra("fetchdomain"));
				prefs.putInt("fetchretrynumiterations",
								intent.getIntExtra("fetchretrynumiterations", prefs.getInt("fetchretrynumiterations")));
				// The base period is stored, then five delays are stored as multiples of it. For
				// example, tp = 1000 gives 5000, 10000, 30000, 60000 and 3600000. Long
				// multiplication wraps silently for very large tp.
				long tp = intent.getLongExtra("fetchretrytimeperiod", prefs.getLong("fetchretrytimeperiod"));
				prefs.putLong("fetchretrytimeperiod", tp);
				prefs.putLong("idmlfetchretrydelay1", 5 * tp);
				prefs.putLong("idmlfetchretrydelay2", 10 * tp);
				prefs.putLong("idmlfetchretrydelay3", 30 * tp);
				prefs.putLong("idmlfetchretrydelay4", 60 * tp);
				prefs.putLong("idmlfetchretrydelayn", tp * 3600);
				resultIntent.putExtra("fetchdomain", prefs.getString("fetchdomain"));
				resultIntent.putExtra("fetchretrynumiterations", prefs.getInt("fetchretrynumiterations"));
				resultIntent.putExtra("fetchretrytimeperiod", prefs.getLong("fetchretrytimeperiod"));
				resultIntent.putExtra("fetchurl", im.getFetchUrl());
			} else if (name.equals("imsenvironment")) {
				// Unlike the other groups, this one writes only the keys present in the intent, so
				// a partial request leaves the other endpoints unchanged.
				if (intent.hasExtra("fetchdomain")) {
					prefs.putString("fetchdomain", intent.getStringExtra("fetchdomain"));
				}
				if (intent.hasExtra("notificationhost")) {
					prefs.putString("notificationhost", intent.getStringExtra("notificationhost"));
				}
				if (intent.hasExtra("notificationdomain")) {
					prefs.putString("notificationdomain", intent.getStringExtra("notificationdomain"));
				}
				if (intent.hasExtra("notificationport")) {
					// The fallback still matters: if the extra exists but is not an int,
					// getIntExtra returns the stored port instead.
					prefs.putInt("notificationport",
									intent.getIntExtra("notificationport", prefs.getInt("notificationport")));
				}
				if (intent.hasExtra("reporthost")) {
					prefs.putString("reporthost", intent.getStringExtra("reporthost"));
				}
				if (intent.hasExtra("reportdomain")) {
					prefs.putString("reportdomain", intent.getStringExtra("reportdomain"));
				}
				if (intent.hasExtra("reportport")) {
					prefs.putInt("reportport", intent.getIntExtra("reportport", prefs.getInt("reportport")));
				}
				if (intent.hasExtra("templateupdatehost")) {
					prefs.putString("templateupdatehost", intent.getStringExtra("templateupdatehost"));
				}
				if (intent.hasExtra("templateupdatedomain")) {
					prefs.putString("templateupdatedomain", intent.getStringExtra("templateupdatedomain"));
				}
				if (intent.hasExtra("templateupdateport")) {
					prefs.putInt("templateupdateport",
									intent.getIntExtra("templateupdateport", prefs.getInt("templateupdateport")));
				}
				resultIntent.putExtra("notificationhomeurl", IMSNotificationService.getHomeUrl(prefs));
				resultIntent.putExtra("notificationregisterurl",
								IMSNotificationService.getRegisterUrl(prefs));
				resultIntent.putExtra("templateupdateurl", tm.getUpdateUrl());
				resultIntent.putExtra("reporturl", rep.getReportUrl());
				resultIntent.putExtra("fetchurl", im.getFetchUrl());
			} else if (name.equals("notificationinfo")) {
				// Host, domain and retry periods are stored as given, including null when an extra
				// is absent. The port keeps its stored value when its extra is absent.
				prefs.putString("notificationhost", intent.getStringExtra("notificationhost"));
				prefs.putString("notificationdomain", intent.getStringExtra("notificationdomain"));
				prefs.putInt("notificationport",
								intent.getIntExtra("notificationport", prefs.getInt("notificationport")));
				prefs.putString("notificationretrytimeperiods",
								intent.getStringExtra("notificationretrytimeperiods"));
				resultIntent.putExtra("notificationhost", prefs.getString("notificationhost"));
				resultIntent.putExtra("notificationdomain", prefs.getString("notificationdomain"));
				resultIntent.putExtra("notificationport", prefs.getInt("notificationport"));
				resultIntent.putExtra("notificationretrytimeperiods", prefs.getString("notificationretrytimeperiods"));
				resultIntent.putExtra("notificationhomeurl", IMSNotificationService.getHomeUrl(prefs));
				resultIntent.putExtra("notificationregisterurl",
								IMSNotificationService.getRegisterUrl(prefs));
				resultIntent.putExtra("notificationretrycount",
								IMSNotificationService.getRetryCount2(this, "regid_send_retry_count"));
			} else if (name.equals("reportinfo")) {
				prefs.putString("reporthost", intent.getStringExtra("reporthost"));
				prefs.putString("reportdomain", intent.getStringExtra("reportdomain"));
				prefs.putInt("reportport", intent.getIntExtra("reportport", prefs.getInt("reportport")));
				prefs.putLong("reportcanceltime",
								intent.getLongExtra("reportcanceltime", prefs.getLong("reportcanceltime")));
				// The report delays use the same multiples as fetch, except the last, which is tp
				// * 60 * 11 = 660 * tp. For example, tp = 1000 gives 660000.
				long tp = intent.getLongExtra("reportretrytimeperiod", prefs.getLong("reportretrytimeperiod"));
				prefs.putLong("reportretrytimeperiod", tp);
				prefs.putLong("idmlreportretrydelay1", 5 * tp);
				prefs.putLong("idmlreportretrydelay2", 10 * tp);
				prefs.putLong("idmlreportretrydelay3", 30 * tp);
				prefs.putLong("idmlreportretrydelay4", 60 * tp);
				prefs.putLong("idmlreportretrydelayn", tp * 60 * 11);
				resultIntent.putExtra("reporthost", prefs.getString("reporthost"));
				resultIntent.putExtra("reportdomain", prefs.getString("reportdomain"));
				resultIntent.putExtra("reportport", prefs.getInt("reportport"));
				resultIntent.putExtra("reportcanceltime", prefs.getLong("reportcanceltime"));
				resultIntent.putExtra("reportretrytimeperiod", prefs.getLong("reportretrytimeperiod"));
				resultIntent.putExtra("reporturl", rep.getReportUrl());
				resultIntent.putExtra("reportretrycount", rep.getRetryCount());
			} else if (name.equals("otherinfo")) {
				// The boolean falls back to its stored value; the three strings are stored as
				// given, even when null.
				prefs.putBoolean("imsenablesmsorigincheck", intent.getBooleanExtra("enablesmsorigincheck",
								prefs.getBoolean("imsenablesmsorigincheck")));
				prefs.putString("imscountrycallingcode", intent.getStringExtra("countrycallingcode"));
				prefs.putString("imsdefaultsmsorigin", intent.getStringExtra("defaultsmsorigin"));
				prefs.putString("imssmsprefix", intent.getStringExtra("imsprefix"));
				resultIntent.putExtra("enablesmsorigincheck", prefs.getBoolean("imsenablesmsorigincheck"));
				resultIntent.putExtra("countrycallingcode", prefs.getString("imscountrycallingcode"));
				resultIntent.putExtra("defaultsmsorigin", prefs.getString("imsdefaultsmsorigin"));
				resultIntent.putExtra("imsprefix", prefs.getString("imssmsprefix"));
				resultIntent.putExtra("httpconnecttimeout", prefs.getInt("imshttpconnecttimeout"));
				resultIntent.putExtra("httpreadtimeout", prefs.getInt("imshttpreadtimeout"));
				resultIntent.putExtra("idmlversion", prefs.getString("idmlversion"));
			}
		} else {
			// Unknown actions land here, and so do known actions that required a reply channel but
			// arrived without one.
			if (IMSModule.tracingEnabled) {
				logDebug("DebugService", "onHandleIntent()::: bad action=" + action);
			}
			resultCode = Activity.RESULT_CANCELED;
		}

		// Only branches that did not return reach this point; the reply is sent only if the caller
		// supplied a channel.
		if (pendingIntent != null) {
			try {
				// resultCode is RESULT_OK unless a branch set RESULT_CANCELED. Send failures, such
				// as a cancelled PendingIntent, are caught and logged only while tracing is on.
				pendingIntent.send(this, resultCode, resultIntent);
			} catch (Exception e) {
				if (IMSModule.tracingEnabled) {
					logException("DebugService", "exception in onHandleIntent()::: failed sending response, ", e);
				}
			}
		}
	}
}
