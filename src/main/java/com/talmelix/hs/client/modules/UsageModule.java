/*
 * Keeps named usage collectors that gather counters, averages, string enumerations and timestamped
 * telemetry events from script calls. Each collector persists them to an encrypted per-collector
 * file and uploads them as a text or JSON report. Collector settings are stored through
 * UsageDatabase and loaded on start into the static collectors map, keyed by name; settings
 * callbacks configure the "default" collector. Changes schedule one-shot save and upload alarms,
 * whose intents come back through handleIntent to save or to run an UploadTask that routes an
 * UploadCallback over the collector's network path. While a report is being sent the collector's
 * busy flag diverts changes into queues, which finishUpload merges or replays once the post ends.
 */
package com.talmelix.hs.client.modules;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.BackgroundService;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.BackgroundTask;
import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.TaskQueue;
import com.talmelix.hs.client.network.NetworkCallback;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.FetchUtils;
import com.talmelix.hs.client.utils.IconLoader;
import com.talmelix.hs.client.utils.ResponseCodes;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.StringJoiner;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsageModule extends ModuleBase {

	/**
	 * Wraps a fixed array of collectors so scripts can walk it with getCount and get; an index
	 * outside 0..getCount()-1 throws from the array access.
	 */
	@ScriptAPI
	public static class UsageCollectorArray {
		UsageCollector[] items;
		public UsageCollectorArray(UsageCollector[] items) {
			this.items = items;
		}
		
		@JavascriptInterface
		public UsageCollector get(int i) {
			return items[i];
		}

		@JavascriptInterface
		public int getCount() {
			return items.length;
		}
	}
	
	/**
	 * Holds one collector's settings, which mirror the database columns read in loadCollectors,
	 * along with its in-memory statistics and events and the alarms and busy flag that coordinate
	 * saving and uploading. Most methods synchronize on the collector, and UploadCallback takes
	 * the same lock.
	 */
	@ScriptAPI
	public static class UsageCollector {
		public String name; // unique id
		public String uploadUrl;
		public int reportType;
		/**
		 * A negative value marks the frequency as unset; applyUploadFrequency reschedules only
		 * when the previous value was zero or more.
		 */
		public long uploadFrequency = -1; // ms between uploads
		public long saveFrequency = -1; // ms between saves
		public int uploadPath = 2;
		public long created = System.currentTimeMillis(); // date
		public long lastUploadTime; // ms timestamp
		/**
		 * Compared in applySaveFrequency only against SystemClock.elapsedRealtime, never against
		 * wall-clock time.
		 */
		public long lastSaveTime; // ms of elapsed realtime
		public long uploadGuardTime = -1; // ms between uploads(when forced update is scheduled)
		/**
		 * Wall-clock point the next upload delay is counted from. cancelUpload sets it to -1, and
		 * scheduleUpload then falls back to lastUploadTime or the current time.
		 */
		public long uploadTimeBase;
		/**
		 * Relative to the app's files directory; built from the name in the constructor.
		 */
		public String statsFileName;
		/**
		 * Sixteen bytes handed to createCipher for both writing and reading the stats file. After
		 * each upload with a success status it is replaced and written to the database.
		 */
		public byte[] iv;
		
		/**
		 * Non-null while an alarm is pending. scheduleSave and scheduleUpload do nothing while the
		 * matching field is set, so repeated changes never restart a running timer.
		 */
		PendingIntent saveAlarm, uploadAlarm;
		/**
		 * Set by getPayload once the report is built and cleared after the post. While it is true,
		 * the mutators queue their work instead of touching statistics or telemetryEvents.
		 */
		boolean busy;
		/**
		 * Mutations recorded while busy, replayed first-in first-out by finishUpload.
		 */
		final LinkedList<PendingOp> pendingOps = new LinkedList<PendingOp>();
		/**
		 * Events logged while busy; finishUpload either makes them the new event list or appends
		 * them to the unsent batch.
		 */
		LinkedList<TelemetryEvent> pendingTelemetry = new LinkedList<TelemetryEvent>();
		/**
		 * Values are Integer counters, Average accumulators or String enumerations, depending on
		 * which mutator last wrote the name.
		 */
		HashMap<String,Object> statistics = new HashMap<String,Object>();
		LinkedList<TelemetryEvent> telemetryEvents = new LinkedList<TelemetryEvent>();
		
		/**
		 * Builds the object only; it neither registers it in collectors nor stores it. A fresh
		 * random IV is generated here, and loadCollectors overwrites it and created with the
		 * stored values.
		 */
		private UsageCollector(String name, String url, int path, int type, long freqUpload, long freqSave, long lastUpload, long lastSave, long guardTime, long uploadTimeBase) {
			this.name = name;
			this.uploadUrl = url;
			this.uploadPath = path;
			this.reportType = type;
			this.uploadFrequency = freqUpload;
			this.saveFrequency = freqSave;
			this.lastUploadTime = lastUpload;
			this.lastSaveTime = lastSave;
			this.uploadGuardTime = guardTime;
			this.uploadTimeBase = uploadTimeBase;
			
			// For example, the name "clicks" gives the file "clicks.usage.dat".
			this.statsFileName = String.format(Locale.US, "%s.usage.dat", name);
			
			// create a new instance of initialization vector
			byte[] ivBytes = new byte[16];
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(ivBytes);
			
			this.iv = ivBytes;
		}
		
		/**
		 * Both the save and the upload intents carry this same "usage" extra; the work code and
		 * collector name are added by the callers.
		 */
		private Intent createIntent(Context context, Class<?> cls) {
			Intent i = new Intent(context, cls);
			i.putExtra("com.talmelix.ecid.dm@", "usage");
			return i;
		}
		
		/**
		 * The in-memory base changes only when the database reports exactly one updated row;
		 * otherwise the old value stays and an error is logged.
		 */
		private void updateUploadTimeBase(long timeBase) {
			if(uploadTimeBase != timeBase) {
				if(UsageDatabase.updateUploadTimeBase(name, timeBase)==1L)
					uploadTimeBase = timeBase;
				else
					Log.e("hs/modules/usage/uc", "Could not update upload time base for UsageCollector: " + name);
			}
		}
		
		// handle the upload url
		private synchronized void applyUploadUrl(String url) {
			// An invalid URL leaves the previous URL in place rather than clearing it.
			if(FetchUtils.isValidUrl(url))
				uploadUrl = url;
			else
				Log.e("hs/modules/usage/uc", "Url is not valid: " + url);
		}
		
		/**
		 * Any exception from parsing keeps the previous guard time.
		 */
		private synchronized void applyGuardTime(String u) {
			try {
				uploadGuardTime = DurationParser.parse(u);
			} catch (Exception e) {
				// keep the previous guard time
			}
		}
		
		// handle the save frequency
		private synchronized void applySaveFrequency(String u) {
			try {
				long old = saveFrequency;
				saveFrequency = DurationParser.parse(u);
				if(old >= 0 && old != saveFrequency && saveAlarm != null) {
					Context context = ShellApplication.getContext();

					// cancel the existing alarm
					AlarmHandler.cancel(context, saveAlarm);
					// Must be cleared before scheduleSave, which does nothing while saveAlarm is
					// non-null.
					saveAlarm = null;
					
					if(SystemClock.elapsedRealtime() - lastSaveTime >= saveFrequency) {
						Intent i = createIntent(context, BackgroundService.class);
						i.putExtra("com.talmelix.ecid.usage.work", 1);
						IconLoader.prepareServiceIntent(i);
						context.startService(i);
					} else
						scheduleSave();
				}
			} catch (Exception e) {
				// keep the previous save frequency
			}
		}
		
		/**
		 * Trims and validates the name and refuses "default" in any letter case. An already
		 * registered name returns that existing collector unchanged, ignoring the other arguments.
		 * A new collector enters the map only if the database insert returns an id ≥ 0. A negative
		 * id or a constraint violation yields null.
		 */
		public static synchronized UsageCollector createNew(String name, String url, int path, int type, long freqUpload, long freqSave, long lastUpload, long lastSave, long guardTime, long uploadTimeBase) {
			UsageCollector c = null;
			if(!StringJoiner.isEmpty(name)) {
				String s = name.trim();
				// Only letters, digits and the listed punctuation are allowed; for example
				// "clicks_2" passes, while "my app" fails on the space.
				if(s.matches("^[a-zA-Z0-9-_]+$")) {
					if(!DefaultName.equalsIgnoreCase(s)) {
						c = collectors.get(s);
						if(c == null) {
							// create a new collector
							c = new UsageCollector(s, url, path, type, freqUpload, freqSave, lastUpload, lastSave, guardTime, uploadTimeBase);
							
							try {
								// save to database
								long id = UsageDatabase.insertCollector(c);
								
								if(id>=0L)
									// put the collector into the list of collectors
									collectors.put(s, c);
								else {
									Log.e("hs/modules/usage/uc", "Could not save UsageCollector to database.");
									c = null;
								}
							} catch (SQLiteConstraintException e) {
								c = null;
								Log.e("hs/modules/usage/uc", "Error creating UsageCollector: " + s);
							}
						}
					} else
						Log.e("hs/modules/usage/uc", "Can not create UsageCollector with reserved name \"default\".");
				} else
					Log.e("hs/modules/usage/uc", "UsageCollector name is not valid: " + s);
			} else
				Log.e("hs/modules/usage/uc", "UsageCollector name can not be null or empty.");
			
			return c;
		}
		
		/**
		 * Uses upload path 2, report type 0 (text) and -1 for every timing field, so scheduling
		 * starts from the current time.
		 */
		public static synchronized UsageCollector createNew(String name, String url, long freqUpload, long freqSave) {
			return createNew(name, url, 2, 0, freqUpload, freqSave, -1, -1, -1, -1);
		}
		
		/**
		 * Follows the same rule as applySaveFrequency, but measured against wall-clock
		 * lastUploadTime. cancelUpload also resets the time base, so the new delay counts from the
		 * last upload. Example: last upload 2 h ago and frequency lowered to 1 h, so 2 h ≥ 1 h and
		 * an UploadTask is queued immediately.
		 */
		private synchronized void applyUploadFrequency(String u) {
			try {
				long old = uploadFrequency;
				uploadFrequency = DurationParser.parse(u);
				if(old >= 0 && old != uploadFrequency && uploadAlarm != null) {
					// cancel the existing alarm and reschedule
					cancelUpload();

					if(System.currentTimeMillis() - lastUploadTime >= uploadFrequency) {
						Context context = ShellApplication.getContext();
						BackgroundService.taskQueue.enqueue(context, new UploadTask(UsageCollector.this));
					} else
						scheduleUploadLater();
				}
			} catch (Exception e) {
				// keep the previous upload frequency
			}
		}
		
		// schedule a save
		synchronized void scheduleSave() {
			// The data URI embeds the collector name and ends in .0, while the upload alarm's ends
			// in .1, so each collector's two alarms carry distinct data.
			if(saveAlarm == null) {
				// setup the save alarm
				Context context = ShellApplication.getContext();
				Intent i = createIntent(context, BackgroundService.class);
				i.putExtra("com.talmelix.ecid.usage.work", 1);
				i.putExtra("com.talmelix.ecid.usage.collector.name", this.name);
				saveAlarm = AlarmHandler.createAlarmIntent(context, Uri.parse(String.format(Locale.US, "%susage.%s.0", "pinkypie://com.talmelix.ecid/", this.name)), i, PendingIntent.FLAG_ONE_SHOT);
				AlarmHandler.schedule(context, saveAlarm, saveFrequency);
			}
		}
		
		// schedule an upload
		void scheduleUpload(boolean overdueOk) {
			if(uploadAlarm == null) {
				// setup the upload alarm
				Context context = ShellApplication.getContext();
				
				long now = System.currentTimeMillis();
				long base = (uploadTimeBase > 0) ? uploadTimeBase : (lastUploadTime > 0 ? lastUploadTime : now);
				long delay = this.uploadFrequency - (now - base);
				
				if(overdueOk) {
					if(delay < this.uploadGuardTime)
						delay = this.uploadGuardTime;
				} else if(delay < 0) {
					delay = this.uploadFrequency;
					base = now;					
				}

				// Storing the base lets a later reschedule, for example after loading, keep
				// counting from the same point instead of from the time of rescheduling.
				updateUploadTimeBase(base);
				
				Intent i = createIntent(context, BackgroundService.class);
				i.putExtra("com.talmelix.ecid.usage.work", 2);
				i.putExtra("com.talmelix.ecid.usage.collector.name", this.name);
				uploadAlarm = AlarmHandler.createAlarmIntent(context, Uri.parse(String.format(Locale.US, "%susage.%s.1", "pinkypie://com.talmelix.ecid/", this.name)), i, PendingIntent.FLAG_ONE_SHOT);
				AlarmHandler.schedule(context, uploadAlarm, delay);
			}
		}
		
		void scheduleUploadLater() {
			scheduleUpload(false);
		}
		
		/**
		 * Resets the stored time base to -1 so the next scheduleUpload counts from lastUploadTime.
		 */
		void cancelUpload() {
			if(uploadAlarm != null) {
				AlarmHandler.cancel(ShellApplication.getContext(), uploadAlarm);
				uploadAlarm = null;
				updateUploadTimeBase(-1);
			}
		}
		
		@JavascriptInterface
		public synchronized void addStatistic(String name) {
			if(!StringJoiner.isEmpty(name))
				addStatistic(name, 1);
			else
				Log.e("hs/modules/usage/uc", "Statistic name is not valid.");
		}

		@JavascriptInterface
		public synchronized void addStatistic(String name, int by) {
			if(by != 0 && uploadUrl != null) {
				if(!StringJoiner.isEmpty(name)) {
					// The queued op is replayed by finishUpload after the statistics map has been
					// cleared on success, so an increment made during an upload is not lost.
					if(busy) {
						PendingOp op = new PendingOp();
						op.collectorRef = new WeakReference<UsageCollector> (this);
						op.name = name;
						op.opType = 1;
						op.intValue = by;
						pendingOps.addLast(op);
					} else {
						Object v = statistics.remove(name);
						if(v instanceof Integer) {
							Integer i = (Integer)v;
							// this statistic already exists, increase the value
							statistics.put(name, i + by);
						} else
							// this is the first time this statistic is recorded
							statistics.put(name, by);
						
						scheduleSave();
						scheduleUploadLater();
					}
				} else
					Log.e("hs/modules/usage/uc", "Statistic name is not valid.");
			}
		}

		@JavascriptInterface
		public synchronized void averageStatistic(String name, double value) {
			if(uploadUrl != null) {
				if(!StringJoiner.isEmpty(name)) {
					if(busy) {
						PendingOp op = new PendingOp();
						op.collectorRef = new WeakReference<UsageCollector> (this);
						op.name = name;
						op.opType = 2;
						op.doubleValue = value;
						pendingOps.addLast(op);
					} else {
						Object v = statistics.get(name);
						if(v instanceof Average) {
							Average a = (Average)v;
							// this statistic already exists, add the sample
							a.measure(value);
						} else {
							// this is the first time this statistic is recorded
							Average a = new Average(value);
							statistics.put(name, a);
						}

						scheduleSave();
						scheduleUploadLater();
					}
				} else
					Log.e("hs/modules/usage/uc", "Statistic name is not valid.");
			}
		}
		
		@JavascriptInterface
		public synchronized void clearEvents() {
			if(busy)
				pendingTelemetry.clear();
			else
			{
				telemetryEvents.clear();
				
				scheduleSave();
				cancelUpload();
			}
		}
		
		@JavascriptInterface
		public synchronized void clearStatistics() {
			if(uploadUrl != null) {
				if(busy) {
					PendingOp op = new PendingOp();
					op.collectorRef = new WeakReference<UsageCollector> (this);
					op.opType = 3;
					pendingOps.addLast(op);
				} else {
					statistics.clear();
	
					scheduleSave();
					cancelUpload();
				}
			}
		}

		@JavascriptInterface
		public synchronized void deleteUploadUrl() {
			uploadUrl = null;
			cancelUpload();
		}
		
		@JavascriptInterface
		public synchronized long getCreated() {
			return created;
		}
		
		@JavascriptInterface
		public synchronized long getLastSaveTime() {
			return lastSaveTime;
		}
		
		@JavascriptInterface
		public synchronized long getLastUploadTime() {
			return lastUploadTime;
		}
		
		@JavascriptInterface
		public synchronized String getName() {
			return name;
		}
		
		@JavascriptInterface
		public synchronized String getReportType() {
			// A stored 1 is reported as "json"; any other value as "text".
			return reportTypeName(reportType);
		}
		
		@JavascriptInterface
		public synchronized long getSaveFrequency() {
			return saveFrequency;
		}
		
		@JavascriptInterface
		public synchronized long getUploadFrequency() {
			return uploadFrequency;
		}
		
		@JavascriptInterface
		public synchronized long getUploadGuardTime() {
			return uploadGuardTime;
		}
		
		@JavascriptInterface
		public synchronized String getUploadPath() {
			return NetworkRouter.getPathName(uploadPath);
		}

		@JavascriptInterface
		public synchronized String getUploadUrl() {
			return uploadUrl;
		}
		
		@JavascriptInterface
		public synchronized void logEvent(String event) {
			if(uploadUrl != null) {
				if(!StringJoiner.isEmpty(event)) {
					TelemetryEvent te = new TelemetryEvent(event);
					if(busy)
						pendingTelemetry.addLast(te);
					else {
						telemetryEvents.addLast(te);

						scheduleSave();
						scheduleUploadLater();
					}
				} else
					Log.e("hs/modules/usage/uc", "Event is not valid.");
			}
		}
		
		@JavascriptInterface
		public synchronized void setEnumeration(String name, String value) {
			if(uploadUrl != null) {
				if(!StringJoiner.isEmpty(name)) {
					if(!StringJoiner.isEmpty(value)) {
						if(busy) {
							PendingOp op = new PendingOp();
							op.collectorRef = new WeakReference<UsageCollector> (this);
							op.name = name;
							op.opType = 4;
							op.stringValue = value;
							pendingOps.addLast(op);
						} else {
							Object oldValue = statistics.put(name, value);
							if(oldValue == null || !oldValue.equals(value)) {
								scheduleSave();
								scheduleUploadLater();
							}
						}
					} else
						Log.e("hs/modules/usage/uc", "Statistic value is not valid.");
				} else
					Log.e("hs/modules/usage/uc", "Statistic name is not valid.");
			}
		}

		@JavascriptInterface
		public synchronized void setReportType(String type) {
			reportType = parseReportType(type);
		}

		@JavascriptInterface
		public synchronized void setSaveFrequencyMs(long ms) {
			saveFrequency = ms;		
		}
		
		@JavascriptInterface
		public synchronized void setSaveFrequencyString(String d) {
			saveFrequency = DurationParser.parse(d);		
		}

		@JavascriptInterface
		public synchronized void setStatistic(String name, int value) {
			if(uploadUrl != null) {
				if(!StringJoiner.isEmpty(name)) {
					if(busy) {
						PendingOp op = new PendingOp();
						op.collectorRef = new WeakReference<UsageCollector> (this);
						op.name = name;
						op.opType = 0;
						op.intValue = value;
						pendingOps.addLast(op);
					} else {
						Object oldValue = statistics.put(name, value);
						if(oldValue == null || !oldValue.equals(value)) {
							scheduleSave();
							scheduleUploadLater();
						}
					}
				} else
					Log.e("hs/modules/usage/uc", "Statistic name is not valid.");
			}
		}

		@JavascriptInterface
		public synchronized void setUploadFrequencyString(String d) {
			applyUploadFrequency(d);			
		}

		@JavascriptInterface
		public synchronized void setUploadGuardTimeString(String d) {
			applyGuardTime(d);			
		}

		@JavascriptInterface
		public synchronized void setUploadPath(String path) {
			if(!StringJoiner.isEmpty(path)) {
				int p = NetworkRouter.getPathId(path);
				if(p != -1)
					uploadPath = p;
				else
					Log.w("hs/modules/usage/uc", "Can not set path for upload: " + path);
			} else
				Log.e("hs/modules/usage/uc", "Path was invalid.");
		}
		
		@JavascriptInterface
		public synchronized void setUploadUrl(String url) {
			applyUploadUrl(url);
		}

		@JavascriptInterface
		public synchronized void uploadNow() {
			if(!StringJoiner.isEmpty(this.name)) {
				Context context = ShellApplication.getContext();
				cancelUpload();
				BackgroundService.taskQueue.enqueue(context, new UploadTask(UsageCollector.this));
			} else
				Log.e("hs/modules/usage/uc", "UsageCollector name is invalid: " + name);
		}

	}
	
	/**
	 * Serializable so it can be sealed into the stats file. mValue holds a running sum and
	 * mSampleCount the number of samples summed into it, alongside the extremes.
	 */
	private static final class Average implements Serializable {
		/**
		 * Sample count at which measure folds the sum into its mean.
		 */
		private static final int ClaimResolution = 30000;
		
		double mValue;
		int mSampleCount;
		double mMinimum;
		double mMaximum;
		
		Average(double value) {
			mValue = value;
			mSampleCount = 1;
			mMinimum = mMaximum = value;
		}
		
		/**
		 * Folds when the sum exceeds half of Double.MAX_VALUE, when it is below twice
		 * Double.MIN_VALUE (the smallest positive double, so a sum of zero or less also folds), or
		 * when 30000 samples have been summed. After a fold the old mean counts as one sample.
		 * Example: mean 10 after 30000 samples, then 20 arrives, giving sum 10 + 20 = 30 over 2
		 * samples and a mean of 15.
		 */
		void measure(double m) {
			// fold the accumulator into its mean before it leaves the usable range
			// or after too many samples
			if(mValue > Double.MAX_VALUE/2 || mValue < Double.MIN_VALUE*2 || mSampleCount == ClaimResolution) {
				mValue /= (double)mSampleCount;
				mSampleCount = 1;
			}
			
			mValue += m;
			++mSampleCount;

			// set the minimum and maximums
			if(m < mMinimum)
				mMinimum = m;
			
			if(m > mMaximum)
				mMaximum = m;
		}
		
		@Override
		public String toString() {
			// minimum/average/maximum
			DecimalFormat f = new DecimalFormat("#.##");
			return new StringBuilder(32)
				.append(f.format(mMinimum))
				.append('/')
				.append(f.format(mValue / mSampleCount))
				.append('/')
				.append(f.format(mMaximum))
				.toString();
		}
	}

	/**
	 * Module name passed to ModuleBase.
	 */
	static final String USAGE = "usage";
	/**
	 * Reserved name: createNew and createCollector refuse it, and deleteAllCollectors skips it.
	 */
	public static final String DefaultName = "default";

	/**
	 * A mutation recorded while its collector was busy. opType 0 sets, 1 adds, 2 averages, 3
	 * clears and 4 sets an enumeration.
	 */
	private static final class PendingOp {
		WeakReference<UsageCollector> collectorRef;
		int opType;
		String name;
		int intValue;
		double doubleValue;
		String stringValue;
		
		/**
		 * Called by finishUpload under the collector lock after busy is cleared, so each replayed
		 * call applies directly instead of queueing again. Returns true when an upload should be
		 * rescheduled, which is every type except clear, and also when the collector has been
		 * garbage-collected. An unknown type throws.
		 */
		boolean apply() {
			boolean retVal = false;
			UsageCollector c = collectorRef.get();
			if(c != null) {
				switch(opType) {
				case 0: c.setStatistic(name, intValue); retVal = true; break;
				case 1: c.addStatistic(name, intValue); retVal = true; break;
				case 2: c.averageStatistic(name, doubleValue); retVal = true; break;
				case 3: c.clearStatistics(); break;
				case 4: c.setEnumeration(name, stringValue); retVal = true; break;
				// fail
				default:
					throw new RuntimeException();
				}
			} else
				retVal = true;
			
			return retVal;
		}
	}

	/**
	 * Serializable for sealing into the stats file; the tag is the event's key in both report
	 * formats.
	 */
	private static final class TelemetryEvent implements Serializable {
		final String mTag;
		final String mEntry;
		
		TelemetryEvent(String entry) {
			// Uses the default locale and time zone. Two events logged within the same formatted
			// instant share a tag but stay separate list entries.
			SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy.HH.mm.ss.SSZZZ");
			mEntry = entry;
			mTag = "event." + f.format(new Date());
		}
	}
	
	/**
	 * The network-side half of an upload. send builds the payload, posts it and then calls
	 * finishUpload to reconcile the queues.
	 */
	private static final class UploadCallback implements NetworkCallback {
		private UsageCollector collector;
		
		/**
		 * Rejects a collector without a name by throwing IllegalArgumentException.
		 */
		public UploadCallback(UsageCollector c) {
			synchronized(c) {
				if(c != null && !StringJoiner.isEmpty(c.name))
					collector = c;
				else
					throw new IllegalArgumentException("UsageCollector is invalid: " + c);
			}
		}
		
		/**
		 * On success the sent events are dropped and those logged during the upload become the
		 * list. On failure they are appended after the unsent batch, which keeps their order.
		 * Statistics are cleared only on success, before the queued ops are replayed. The pending
		 * save is then replaced by an immediate save, so the file matches memory. An upload is
		 * rescheduled if events remain or any op asked for it.
		 */
		private void finishUpload(boolean uploaded) {
			boolean everythingScheduled = false;
			synchronized (collector) {
				collector.busy = false;
				
				// add telemetry items back to list if failed
				if(uploaded) {
					collector.telemetryEvents = collector.pendingTelemetry;
					collector.pendingTelemetry = new LinkedList<TelemetryEvent>();
				} else {
					collector.telemetryEvents.addAll(collector.pendingTelemetry);
					collector.pendingTelemetry.clear();
				}
				// Example: two events logged during a successful upload leave this true, so those
				// two get their own scheduled upload.
				everythingScheduled = !collector.telemetryEvents.isEmpty();
				
				// clear the statistics data map
				if(uploaded)
					collector.statistics.clear();
				
				// apply the pending operations
				if(!collector.pendingOps.isEmpty()) {
					do {
						PendingOp op = collector.pendingOps.removeFirst();
						if(op.apply())
							everythingScheduled = true;
					} while(!collector.pendingOps.isEmpty());
				}
				
				Context context = ShellApplication.getContext();
				// cancel the pending save operation
				if(collector.saveAlarm != null) {
					AlarmHandler.cancel(context, collector.saveAlarm);
					collector.saveAlarm = null;
				}
				
				// save the data
				saveStats(context, collector);
				
				// schedule the next upload operation
				if(everythingScheduled)
					collector.scheduleUploadLater();
			}
		}
		
		/**
		 * Produces {"statistics":[{"key":…,"value":…}],"telemetry":[…]}. A value whose string form
		 * parses as a JSON object is embedded as an object, otherwise as a string; an Average's
		 * "1/2/3" stays a string. Entries that fail are logged and skipped.
		 */
		private String buildJsonReport() {
			synchronized (collector) {
				JSONObject json = new JSONObject();
				JSONArray jsonStats = new JSONArray();
				JSONArray jsonEvents = new JSONArray();
				
				// statistics
				for(Map.Entry<String,Object> entry : collector.statistics.entrySet()) {
					try {
						JSONObject j = new JSONObject();
						j.put("key", String.valueOf(entry.getKey()));
						try {
							JSONObject v = new JSONObject(String.valueOf(entry.getValue()));
							j.put("value", v);
						} catch (JSONException e2) {
							j.put("value", String.valueOf(entry.getValue()));
						}
						jsonStats.put(j);
					} catch (JSONException e) {
						Log.e("hs/modules/usage", String.format("Could not build JSON for statistic: (%s=%s)", entry.getKey(), entry.getValue()), e);
					}
				}
				
				// telemetry events
				for(TelemetryEvent entry : collector.telemetryEvents) {
					try {
						JSONObject j = new JSONObject();
						j.put("key", String.valueOf(entry.mTag));
						try {
							JSONObject v = new JSONObject(String.valueOf(entry.mEntry));
							j.put("value", v);
						} catch (JSONException e2) {
							j.put("value", String.valueOf(entry.mEntry));
						}
						jsonEvents.put(j);
					} catch (JSONException e) {
						Log.e("hs/modules/usage", String.format("Could not build JSON for telemetry: (%s=%s)", entry.mTag, entry.mEntry), e);
					}
				}
				
				try {
					json.put("statistics", jsonStats);
					json.put("telemetry", jsonEvents);
				} catch (JSONException e) {
					Log.e("hs/modules/usage", "Could not build JSON Report.", e);
				}
				
				return json.toString();
			}
		}
		
		/**
		 * Writes one line per entry, such as "usage-stat.opens = 5" for statistics and "<tag> =
		 * <escaped entry>" for events.
		 */
		private String buildTextReport() {
			synchronized(collector) {
				StringBuilder sb = new StringBuilder(4096);
				
				// statistics
				for(Map.Entry<String,Object> entry : collector.statistics.entrySet()) {
					Object v = entry.getValue();
					String s = v instanceof String ? ((String)v) : v.toString();
					sb.append("usage-stat.").append(entry.getKey()).append(" = ").append(s).append('\n');
				}

				// telemetry
				for(TelemetryEvent entry : collector.telemetryEvents) {
					sb.append(entry.mTag).append(" = ").append(StringJoiner.escape(entry.mEntry)).append('\n');
				}

				return sb.toString();
			}
		}
				
		@Override
		public TaskQueue getQueue() {
			return BackgroundService.taskQueue;
		}

		@Override
		public boolean keepAlive() {
			return false;
		}
		
		/**
		 * Marks the collector busy once the report is built; from here until finishUpload,
		 * mutators queue their work.
		 */
		byte[] getPayload() {
			synchronized (collector) {
				String data;
				if(collector.reportType == 1)
					data = buildJsonReport();
				else
					data = buildTextReport();
				
				collector.busy = true;
				return data.getBytes(ShellApplication.charset);
			}
		}

		@Override
		public void send(Context context) {
			// send the statistics
			byte[] data;
			String url;

			FetchUtils.Results results = null;

			synchronized (collector) {
				data = getPayload();
				url = collector.uploadUrl;
			}

			if(url != null && data.length > 0) {
				String device = IconLoader.getDeviceId(context);
				String userAgent = IconLoader.getUserAgent(context);
				FetchUtils.Headers header = FetchUtils.getHeaders(context, FetchUtils.headerSpec("dp", null));
				// Content type follows reportType, matching the report builder getPayload chose.
				String contentType = (collector.reportType == 1) ? "application/json" : "text/plain";
				results = FetchUtils.post(url, device, userAgent, data, contentType, header, null);
			}
			
			// cancel the pending upload
			synchronized(collector) {
				collector.cancelUpload();
				collector.lastUploadTime = System.currentTimeMillis();
				collector.busy = false;
				if (results != null && ResponseCodes.isSuccess(results.mStatus)) {
					// The new IV reaches the database here, and the saveStats inside finishUpload
					// encrypts with it. loadStats later reads the IV from the database, so the two
					// must agree.
					collector.iv = UsageDatabase.randomBytes(16);
					UsageDatabase.updateCollector(collector);
				}
				finishUpload(results != null || data.length == 0);
			}
			
			// A non-empty response body is passed to ShellService with service code 8 along with
			// the URL and content type; a body without a type is only logged.
			if (results != null && results.mContent != null && results.mContent.length() > 0) {
				if (results.mContentType != null) {
					Intent j = new Intent(context, ShellService.class);
					j.putExtra("com.talmelix.ecid.service", 8);
					j.putExtra("com.talmelix.ecid.URL", url);
					j.putExtra("com.talmelix.ecid.cntnt", results.mContent);
					j.putExtra("com.talmelix.ecid.cntnt-type", results.mContentType);
					IconLoader.prepareServiceIntent(j);
					context.startService(j);
				} else
					Log.e("hs/modules/usage", "Content exists but Results.mContentType is null");
			}
		}
	}
	
	/**
	 * Background task that builds a fresh UploadCallback on each execute and hands it to
	 * NetworkRouter over the collector's upload path.
	 */
	private static final class UploadTask implements BackgroundTask {
		UsageCollector collector = null;
		
		public UploadTask(UsageCollector c) {
			if(c != null && !StringJoiner.isEmpty(c.name))
				collector = c;
			else
				throw new IllegalArgumentException("UsageCollector is invalid: " + c);
		}
		
		@Override
		public void execute(Context context) {
			// wrap the data in a callback and send it
			NetworkCallback callback = new UploadCallback(collector);
			NetworkRouter.route(ShellApplication.getContext(), collector.uploadPath, callback);
		}
	}
	
	/**
	 * Name-to-collector index rebuilt from the database by loadCollectors and changed by createNew
	 * and the delete methods.
	 */
	static Map<String,UsageCollector> collectors = new HashMap<String,UsageCollector>();

	public UsageModule(ModuleHost host) {
		super(USAGE, host);
	}

	/**
	 * On API 23 and later, uses AES/GCM with a 128-bit tag; earlier versions use AES/CBC with
	 * PKCS5 padding. Both use the collector's IV and the key from deriveKey. Any failure is logged
	 * and returns null; both callers catch any Throwable around its use. Because the name, created
	 * and iv feed the key and parameters, changing any of them leaves an existing stats file
	 * unreadable, and loadStats then starts empty.
	 */
	private static Cipher createCipher(int mode, String id, String created, byte[] iv) {
		// create the derived cipher key
		SecretKeySpec key = deriveKey(id, created);

		Cipher c = null;
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// special params for the AES / GCM (Galois Counter Mode)
				GCMParameterSpec gcm = new GCMParameterSpec(128, iv);

				// new AES / GCM cipher
				c = Cipher.getInstance("AES/GCM/NoPadding");
				c.init(mode, key, gcm);
			} else {
				// the only parameter is the initialization vector
				IvParameterSpec ivs = new IvParameterSpec(iv);

				// get a cipher instance - CBC (Cipher Block Chaining)
				c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				c.init(mode, key, ivs);
			}
		} catch(NoSuchAlgorithmException e) {			
			Log.e("hs/modules/usage", "Couldn't build cipher.", e);
		} catch (NoSuchPaddingException e) {
			Log.e("hs/modules/usage", "Couldn't build cipher.", e);
		} catch (InvalidKeyException e) {
			Log.e("hs/modules/usage", "Couldn't build cipher.", e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("hs/modules/usage", "Couldn't build cipher.", e);
		} catch (Throwable e) {
			Log.e("hs/modules/usage", "Couldn't build cipher.", e);
		}
		
		return c;
	}

	/**
	 * Writes three sealed objects in a fixed order: statistics, telemetry events, then
	 * lastUploadTime. loadStats reads them back in that same order. Any failure deletes the file,
	 * so a partial file never remains.
	 */
	static void saveStats(Context context, UsageCollector c) {
		if(c != null && !StringJoiner.isEmpty(c.name)) {
			if(!StringJoiner.isEmpty(c.statsFileName)) {
				// save the statistics to disk for later retrieval
				File dataDir = context.getFilesDir();
				File dataFile = new File(dataDir, c.statsFileName);
				// Set before writing, so it advances even when the write then fails.
				c.lastSaveTime = SystemClock.elapsedRealtime();
	
				ObjectOutputStream out = null;
				try {
					Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, c.name, String.valueOf(c.created), c.iv);
					
					FileOutputStream f = new FileOutputStream(dataFile);
					BufferedOutputStream b = new BufferedOutputStream(f);
					out = new ObjectOutputStream(b);
					synchronized(c) {
						out.writeObject(new SealedObject(c.statistics, cipher));
						out.writeObject(new SealedObject(c.telemetryEvents, cipher));
						out.writeObject(new SealedObject(c.lastUploadTime, cipher));
					}
				}catch(Throwable e) {
					Log.e("hs/modules/usage", "Exception saving usage statistics: " + e);
					// delete the sensitive file
					dataFile.delete();
				} finally {
					IconLoader.closeQuietly(out);
				}
			} else
				Log.e("hs/modules/usage", "Can't save statistics for collector: " + c + ", because the stats file name is empty");
		} else
			Log.e("hs/modules/usage", "UsageCollector is invalid: " + c);
	}

	/**
	 * Inverse of parseReportType.
	 */
	private static String reportTypeName(int t) {
		return (t == 1) ? "json" : "text";
	}

	/**
	 * Returns true only for a positive result from the database update.
	 */
	private static boolean persistCollector(UsageCollector c) {
		// save to database
		synchronized(c) {
			long id = UsageDatabase.updateCollector(c);
		
			return id>0;
		}
	}

	// generate the key for encrypting our data file
	private static SecretKeySpec deriveKey(String id, String created) {
		SecretKeySpec key = null;
		try {
			byte[] bytes = (created + id).getBytes("UTF-8");
			MessageDigest d = MessageDigest.getInstance("SHA-256");
			byte[] derivedKey = Arrays.copyOf(d.digest(bytes), 16);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				key = new SecretKeySpec(derivedKey, "AES/GCM/NoPadding");
			else
				key = new SecretKeySpec(derivedKey, "AES/CBC/PKCS5Padding");
		} catch(UnsupportedEncodingException e) {
			Log.e("hs/modules/usage", "Couldn't generate secret key.", e);
		} catch(NoSuchAlgorithmException e) {
			Log.e("hs/modules/usage", "Couldn't generate secret key.", e);
		} catch (Throwable e) {
			Log.e("hs/modules/usage", "Couldn't generate secret key.", e);
		}
		
		return key;
	}

	private static int parseReportType(String t) {
		return "json".equalsIgnoreCase(t) ? 1 : 0;
	}

	/**
	 * A null cursor leaves the map as it was. Otherwise the map is cleared and rebuilt with one
	 * collector per row, each with its stats file loaded.
	 */
	private synchronized void loadCollectors() {
		Cursor c = UsageDatabase.queryCollectors();
		if(c != null) {
			collectors.clear();
			c.moveToFirst();
			
			// the save stats will be stored here
			File dataDir = ShellApplication.getContext().getFilesDir();

			while(!c.isAfterLast()) {
				long created = c.getLong(c.getColumnIndex("created"));
				byte[] iv = c.getBlob(c.getColumnIndex("iv"));
				String name = c.getString(c.getColumnIndex("name"));
				String url = c.getString(c.getColumnIndex("upload_url"));
				int uploadPath = c.getInt(c.getColumnIndex("upload_path"));
				int reportType = c.getInt(c.getColumnIndex("report_type"));
				long u = c.getLong(c.getColumnIndex("upload_freq"));
				long s = c.getLong(c.getColumnIndex("save_freq"));
				long lu = c.getLong(c.getColumnIndex("last_upload"));
				long ls = c.getLong(c.getColumnIndex("last_save"));
				long ug = c.getLong(c.getColumnIndex("upload_guard_time"));
				long utb = c.getLong(c.getColumnIndex("upload_time_base"));
				UsageCollector uc = new UsageCollector(name, url, uploadPath, reportType, u, s, lu, ls, ug, utb);
				// The constructor set created to now and generated a random IV. Both are replaced
				// with the stored values, which the saved file's key and IV depend on.
				uc.created = created;
				uc.iv = iv;
				
				// load the stats for this collector
				File dataFile = new File(dataDir, uc.statsFileName);
				loadStats(dataFile, uc);

				collectors.put(name, uc);

				c.moveToNext();
			}

			c.close();
		}
	}

	@SuppressWarnings("unchecked")
	void loadStats(File dataFile, UsageCollector c) {
		if(c != null) {
			synchronized (c) {
				boolean fail = true;
				
				if(dataFile.exists()) {
					ObjectInputStream in = null;
					try {
						Cipher cipher = createCipher(Cipher.DECRYPT_MODE, c.name, String.valueOf(c.created), c.iv);
						FileInputStream f = new FileInputStream(dataFile);
						BufferedInputStream b = new BufferedInputStream(f);
						in = new ObjectInputStream(b);
	
						Object stats = ((SealedObject)in.readObject()).getObject(cipher);
						Object events = ((SealedObject)in.readObject()).getObject(cipher);
						Object time = ((SealedObject)in.readObject()).getObject(cipher);
						if(stats instanceof HashMap<?,?> && events instanceof LinkedList<?> && time instanceof Long) {
							c.statistics = (HashMap<String,Object>)stats;
							c.telemetryEvents = (LinkedList<TelemetryEvent>)events;
							c.lastUploadTime = (Long)time;
							fail = false;
							
							// schedule the uploading
							if(!c.statistics.isEmpty() || !c.telemetryEvents.isEmpty())
								c.scheduleUpload(true);
						}
					} catch(Throwable e) {
						Log.e("hs/modules/usage", "Exception reading statistics: " + e);
					} finally {
						IconLoader.closeQuietly(in);
					}					
				}
				if(fail) {
					c.lastUploadTime = -1;
					c.statistics = new HashMap<String,Object>();
					c.telemetryEvents = new LinkedList<TelemetryEvent>();
				}
			}
		} else
			Log.e("hs/modules/usage", "UsageCollector is invalid: " + c);
	}

	@Override
	public boolean handleIntent(Context context, Intent intent) {
		String name = intent.getStringExtra("com.talmelix.ecid.usage.collector.name");
		UsageCollector uc;
		
		synchronized(this) {
			uc = collectors.get(name);
		}

		if(!StringJoiner.isEmpty(name)) {
			if(uc != null) {
		
				// determine the work
				switch(intent.getIntExtra("com.talmelix.ecid.usage.work", -1)) {
				case 1:
					synchronized(uc) {
						// The one-shot alarm has fired; clearing the field lets the next change
						// schedule a new save.
						uc.saveAlarm = null;
					}
					
					saveStats(context, uc);
					break;
				case 2:
					// upload the data
					new UploadTask(uc).execute(context);
					break;
				default:
					return false;
				}
	
				return true;
			} else
				Log.e("hs/modules/usage", "No collector found for name: " + name);
		} else
			Log.e("hs/modules/usage", "Missing UsageCollector name!");
		
		return false;
	}

	@Override
	public boolean onUploadData(String msg, String name) {
		if(msg.equals("USAGE-UPLOAD-DATA")) {
			synchronized (this) {
				if(!StringJoiner.isEmpty(name)) {
					UsageCollector c = collectors.get(name);
					if(c != null)
						c.uploadNow();
				} else {
					for(Map.Entry<String, UsageCollector> e : collectors.entrySet()) {
						UsageCollector c = e.getValue();
						if(c != null)
							c.uploadNow();						
					}
				}
				
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onSettingChanged(String key, String value) {
		if(!StringJoiner.isEmpty(key)) {
			if(key.equals("usage-stats-collector-url")) {
				// set the default URL for the stats uploading
				UsageCollector uc = getDefaultCollector2();
				uc.applyUploadUrl(value);
				persistCollector(uc);
			} else if(key.equals("usage-stats-push-frequency")) {
				// set the default frequency for the stats uploading
				UsageCollector uc = getDefaultCollector2();
				uc.applyUploadFrequency(value);
				persistCollector(uc);
			} else if(key.equals("usage-stats-save-frequency")) {
				// set the default frequency for the stats saving
				UsageCollector uc = getDefaultCollector2();
				uc.applySaveFrequency(value);
				persistCollector(uc);
			} else if(key.equals("usage-stats-push-guard-time")) {
				// set the guard time
				UsageCollector uc = getDefaultCollector2();
				uc.applyGuardTime(value);
				persistCollector(uc);
			}
		}
	}
	
	@Override
	public void onForegroundStart() {
		setForegroundAPI(new Api());
	}
	
	@Override
	public void onSettingReset(String key) {
		if(key.equals("usage-stats-collector-url")) {
			// remove the custom url
			UsageCollector uc = getDefaultCollector2();
			uc.uploadUrl = null;
			uc.cancelUpload();
			persistCollector(uc);
		} else if(key.equals("usage-stats-push-frequency")) {
			// reset the custom field
			UsageCollector uc = getDefaultCollector2();
			uc.applyUploadFrequency("1d");
			persistCollector(uc);
		} else if(key.equals("usage-stats-save-frequency")) {
			// reset the custom field
			UsageCollector uc = getDefaultCollector2();
			uc.applySaveFrequency("1m");
			persistCollector(uc);
		} else if(key.equals("usage-stats-push-guard-time")) {
			// reset the custom field
			UsageCollector uc = getDefaultCollector2();
			uc.applyGuardTime("5m");
			persistCollector(uc);
		}
	}

	@Override
	public int upgradeDatabase(SQLiteDatabase db, int oldVersion) {
		// evolve the particular usage schema
		return UsageDatabase.upgrade(db, oldVersion);
	}

	@Override
	public void onBackgroundStart() {
		setBackgroundAPI(new Api());
	}
	
	/**
	 * Returns null when no "default" row was loaded.
	 */
	public UsageCollector getDefaultCollector2() {
		synchronized(this) {
			return collectors.get(DefaultName);
		}
	}
	
	@Override
	public synchronized void onStart() {
		loadCollectors();
	}
	
	@ScriptAPI
	public final class Api {
		
		@JavascriptInterface
		public void addStatistic(String name) {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.addStatistic(name, 1);
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}

		@JavascriptInterface
		public void addStatistic(String name, int by) {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.addStatistic(name, by);
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}

		@JavascriptInterface
		public void averageStatistic(String name, double value) {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.averageStatistic(name, value);
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}
		
		@JavascriptInterface
		public void clearEvents() {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.clearEvents();
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}
		
		@JavascriptInterface
		public void clearStatistics() {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.clearStatistics();
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}
		
		@JavascriptInterface
		public UsageCollector createCollector(String name, String url, String uploadFrequency, String saveFrequency) {
			UsageCollector c = null;
			if(!StringJoiner.isEmpty(name)) {
				if(!DefaultName.equalsIgnoreCase(name)) {
					// convert the frequency strings to ms
					long uploadFreqMS = DurationParser.parse(uploadFrequency);
					long saveFreqMS = DurationParser.parse(saveFrequency);
					c = UsageCollector.createNew(name.trim(), url, uploadFreqMS, saveFreqMS);
				}
			}
			return c;
		}

		@JavascriptInterface
		public long deleteAllCollectors() {
			synchronized(this) {
				Set<Map.Entry<String,UsageCollector>> entries = collectors.entrySet();
				// deleting all collectors except for the default
				
				ArrayList<String> cc = new ArrayList<String>();
				for(Map.Entry<String,UsageCollector> entry : entries) {
					String key = entry.getKey();
					if(!DefaultName.equalsIgnoreCase(key))
						cc.add(key);
				}
				for(String key : cc)
					deleteCollectorByName(key);

				return -1;
			}
		}
		
		@JavascriptInterface
		public long deleteCollector(UsageCollector c) {
			synchronized(this) {
				// delete the collector from the database
				long id = UsageDatabase.deleteCollector(c);
				
				// update the index in the hash map
				if(id > 0 && collectors.remove(c.name)==null) {
					Log.e("hs/modules/usage", "UsageCollector removal error!");
				}
				
				return id;
			}
		}
		
		@JavascriptInterface
		public long deleteCollectorByName(String name) {
			synchronized(this) {
				long id = UsageDatabase.deleteCollectorByName(name);
				boolean o = id>0;
				
				if(o) {
					// update the index in the hash map
					UsageCollector uc = collectors.remove(name);

					// remove the statistics
					File dataDir = ShellApplication.getContext().getFilesDir();
					File dataFile = new File(dataDir, uc.statsFileName);
					if(dataFile.exists())
						o = dataFile.delete();
					
					// cancel the upload alarm
					if(uc != null && uc.uploadAlarm != null)
						uc.cancelUpload();

					if(uc == null || o!=true)
						Log.e("hs/modules/usage", "UsageCollector removal error!");
				}
				
				return id;
			}
		}
		
		@JavascriptInterface
		public UsageCollector getCollectorByName(String name) {
			UsageCollector c = null;
			if(!StringJoiner.isEmpty(name)) {
				// standardize the format
				name = name.trim();

				synchronized(UsageModule.this) {
					c = collectors.get(name);
				}
			}
			
			return c;
		}

		@JavascriptInterface
		public UsageCollectorArray getCollectorList() {
			synchronized(this) {
				if(UsageModule.collectors != null) {
					Set<Map.Entry<String,UsageCollector>> entries = collectors.entrySet();
					UsageCollector[] cc = new UsageCollector[entries.size()];
	
					int i = 0;
					for(Map.Entry<String,UsageCollector> entry : entries) {
						cc[i++] = entry.getValue();
					}
	
					return new UsageCollectorArray(cc);
				}
				
				return null;
			}
		}

		@JavascriptInterface
		public UsageCollector getDefaultCollector() {
			return UsageModule.this.getDefaultCollector2();
		}
		
		@JavascriptInterface
		public long getLastSent() {
			long time = -1;
			UsageCollector c = getDefaultCollector();
			if(c != null) {
				time = c.getLastUploadTime();
			} else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
			
			return time;
		}

		@JavascriptInterface
		public void logEvent(String wat) {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.logEvent(wat);
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}
		
		@JavascriptInterface
		public void setEnumeration(String name, String value) {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.setEnumeration(name, value);
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}

		@JavascriptInterface
		public void setStatistic(String name, int value) {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.setStatistic(name, value);
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}

		@JavascriptInterface
		public boolean updateCollector(UsageCollector collector) {
			return persistCollector(collector);
		}
		
		@JavascriptInterface
		public void uploadNow() {
			UsageCollector c = getDefaultCollector();
			if(c != null)
				c.uploadNow();
			else
				Log.e("hs/modules/usage", "Default UsageCollector not available.");
		}
	}
}
