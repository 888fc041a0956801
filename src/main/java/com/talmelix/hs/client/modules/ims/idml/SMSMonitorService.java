/*
 * Watches the SMS content provider and, on each change, reads the newest row of the sent box on a
 * background thread. If that row's _id differs from the one stored in private preferences, it
 * stores the new id, normalizes the recipient address and asks TemplateManager for a matching send
 * template. Any match is broadcast to IDMLBroadcastReceiver with the template id, address and
 * timestamp. The observer is kept in the static IMSModule.smsObserver, created by SMSMonitor when
 * that field is empty. It is registered when the service is created and unregistered on destroy or
 * on the stop action.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;

public class SMSMonitorService extends Service {
	protected Context appContext = null;
	protected SMSMonitor smsMonitor = null;

	/**
	 * A single sent message can trigger several provider changes, so the observer remembers the
	 * last handled sent id and skips rows it has already seen.
	 */
	public class SMSObserver extends ContentObserver {
		public SMSObserver(Handler handler) {
			super(handler);
		}

		// True when this sent message id was already handled.
		boolean isLastSentSms(long sms_id) {
			// Returns false when no id has been stored yet, so the first sent message seen is
			// always processed; the default 0 is never compared because contains() guards the
			// read.
			SharedPreferences prefs = appContext.getSharedPreferences("ims_prefs",
					Context.MODE_PRIVATE);
			boolean isLastSent = false;
			if (prefs.contains("last_sent_sms_id"))
				isLastSent = sms_id == prefs.getLong("last_sent_sms_id", 0);
			return isLastSent;
		}

		/**
		 * commit() writes synchronously, so the id is on disk before the thread continues to the
		 * template match.
		 */
		void saveLastSentSmsId(long sms_id) {
			appContext.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE).edit()
					.putLong("last_sent_sms_id", sms_id).commit();
		}

		@Override
		public void onChange(boolean selfChange) {
			// The single-argument callback forwards with a null uri, which is harmless because the
			// two-argument version never reads it.
			this.onChange(selfChange, null);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange);

			// Each change starts its own thread, so the provider query and template matching stay
			// off the thread that delivered the notification.
			new Thread() {
				public void run() {
					Cursor cursor = null;
					try {
						ContentResolver cr = appContext.getContentResolver();
						Uri uri_sms_sent = Uri.parse("content://sms/sent");
						// Rows are sorted by _id ascending, so moveToLast picks the highest id;
						// with rows 41, 42 and 43 the row with _id 43 is read.
						cursor = cr.query(uri_sms_sent, null, null, null, "_id");
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToLast();
							long sms_id = cursor.getLong(cursor.getColumnIndex("_id"));
							if (!isLastSentSms(sms_id)) {
								if (IMSModule.tracingEnabled) {
									DebugService.logDebug("idml/SMSMonitorService",
											"SMSObserver.onChange() checking sent sms, _id=" + sms_id);
								}

								// The id is saved before the address is checked, so a row with an
								// empty address is marked handled and is not examined again on the
								// next change.
								saveLastSentSmsId(sms_id);

								String to_address = cursor.getString(cursor
										.getColumnIndex("address"));
								if (to_address != null && to_address.length() > 0) {
									to_address = AddressNormalizer.normalize(to_address);
									long timestamp = cursor.getLong(cursor.getColumnIndex("date"));

									String resultTemplateID = TemplateManager.getInstance(appContext)
											.matchSmsSendTemplate(appContext, to_address, timestamp);
									// A null, empty or whitespace-only template id counts as no
									// match, and no broadcast is sent.
									if (resultTemplateID != null
											&& !TextUtils.isEmpty(resultTemplateID.trim())) {
										if (IMSModule.tracingEnabled) {
											DebugService.logDebug("idml/SMSMonitorService",
													"SMSObserver.onChange()::: matched sms send template");
										}
										Intent intent = new Intent(appContext,
												IDMLBroadcastReceiver.class);
										intent = intent
												.setAction(IMSModule.actionMatchedSmsSend)
												.putExtra("template_id", resultTemplateID)
												.putExtra("sms_send_address", to_address)
												.putExtra("sms_send_timestamp", timestamp);
										sendBroadcast(intent);
									}
								}
							}
						}
					} catch (Exception ex) {
						// Exceptions are logged only when tracing is on; otherwise they are
						// swallowed and the thread ends quietly.
						if (IMSModule.tracingEnabled) {
							DebugService.logInfo("idml/SMSMonitorService",
									"exception in SMSObserver.onChange()::: " + ex.getMessage());
						}
					} finally {
						// The cursor is closed on every path, including when the query returns no
						// rows or an exception is thrown.
						if (cursor != null)
							cursor.close();
					}
				}
			}.start();
		}
	}

	public class SMSMonitor {
		private ContentResolver resolver = null;

		public SMSMonitor(Context context) {
			resolver = context.getContentResolver();
			// The observer is built only when the static field is empty, so a recreated service
			// reuses the existing observer; with no Handler given, callbacks are not posted to any
			// looper.
			if (IMSModule.smsObserver == null) {
				IMSModule.smsObserver = new SMSObserver(null);
			}

		}

		public void startMonitoring() {
			try {
				if (IMSModule.tracingEnabled) {
					DebugService.logDebug("idml/SMSMonitorService",
							"SMSMonitor.startSMSMonitoring() registering");
				}
				Uri sentSmsURI = Uri.parse("content://sms");
				resolver.registerContentObserver(sentSmsURI, true, IMSModule.smsObserver);
			} catch (Exception ex) {
				if (IMSModule.tracingEnabled) {
					DebugService.logInfo("idml/SMSMonitorService",
							"exception in SMSMonitor.startSMSMonitoring()::: " + ex.getMessage());
				}
			}
		}

		public void stopMonitoring() {
			try {
				if (resolver != null && IMSModule.smsObserver != null) {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("idml/SMSMonitorService",
								"SMSMonitor.stopSMSMonitoring() unregistering");
					}
					resolver.unregisterContentObserver(IMSModule.smsObserver);
					// Clearing the static field makes repeated stop calls no-ops and lets the next
					// SMSMonitor create a fresh observer.
					IMSModule.smsObserver = null;
				}
			} catch (Exception ex) {
				if (IMSModule.tracingEnabled) {
					DebugService.logInfo("idml/SMSMonitorService",
							"exception in SMSMonitor.stopSMSMonitoring()::: " + ex.getMessage());
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		// The service cannot be bound; it is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		smsMonitor = new SMSMonitor(appContext);
		smsMonitor.startMonitoring();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (smsMonitor != null) {
			smsMonitor.stopMonitoring();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts this sticky service; monitoring already
		// started in onCreate, so nothing more is done.
		if (intent == null || intent.getAction() == null) {
			if (IMSModule.tracingEnabled) {
				DebugService.logError("idml/SMSMonitorService",
						"onStartCommand()::: Intent is null or intent has no action");
			}
			return START_STICKY;
		}
		String action = intent.getAction();
		if (IMSModule.tracingEnabled)
			DebugService.logDebug("idml/SMSMonitorService", "onStartCommand(action=" + action + ")");
		// Only the stop action is acted on; any other action leaves monitoring running.
		if (action.equals(IMSModule.actionStopSmsObserver)) {
			if (smsMonitor != null)
				smsMonitor.stopMonitoring();
			stopSelf();
		}
		return START_STICKY;
	}
}
