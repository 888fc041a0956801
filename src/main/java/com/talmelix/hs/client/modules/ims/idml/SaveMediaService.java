/*
 * Handles intents released through IDMLBroadcastReceiver's wakeful path by reading media extras
 * into fields and saving that media into the public Downloads directory. Network URLs are handed
 * to DownloadManager through DownloadManagerHelper, and the job id is kept in default preferences
 * under "downloadId". The static queryDownloadStatus2 later reads that id, reports the status with
 * toasts and clears the id once the job has succeeded or failed. Any other source is treated as a
 * file inside the app's idml_<presentationId> folder, copied with path checks and registered as a
 * completed download. IntentService handles one intent at a time on a worker thread, so the
 * instance fields describe only the current request.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.util.DownloadManagerHelper;
import com.vzw.ecid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves media as files.
 */
public class SaveMediaService extends IntentService {
	/**
	 * Shared by every instance and by the static queryDownloadStatus2; it is created in onCreate,
	 * so the status query depends on the service having been created in this process.
	 */
	private static DownloadManagerHelper downloadHelper = null;

	private String mediaSource;
	private String mediaType;
	private String miDescription;
	private String mediaTitle;
	private String presentationId;

	public SaveMediaService() {
		super("idml/SaveMediaService");
	}

	private void copyLocalFile2() throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			File filesDir = getApplicationContext().getFilesDir();
			// With presentationId "p1" and mediaSource "clip.mp4" the source is
			// <filesDir>/idml_p1/clip.mp4.
			String fromPath = filesDir.getAbsolutePath() + "/idml_"	+ presentationId + "/" +mediaSource;
			
			File _toPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			
			//create File objects for later reference:
			File presentationDir = new File(filesDir.getAbsolutePath() + "/idml_" + presentationId);
			// Requiring filesDir to be the direct parent rejects a presentationId that adds or
			// climbs directories; "a/b" gives parent idml_a, and ".." escapes filesDir, so both
			// throw.
			if (!filesDir.getCanonicalFile().equals(presentationDir.getCanonicalFile().getParentFile())) {
				throw new IOException("Invalid presentation folder: " + presentationId);
			}
			File _fromFile = new File(fromPath);
			// Both the source and the destination are canonicalized and checked, so a mediaSource
			// like "../x" cannot read outside the presentation folder or write outside Downloads.
			ensureInside(presentationDir, _fromFile);

			//the new copy: to location
			File _toFile = new File(_toPath, mediaSource);
			ensureInside(_toPath, _toFile);
					
			in = new FileInputStream(_fromFile); // returns a stream
			
			out = new FileOutputStream(_toFile);

			copyStream(in, out);
			if (IMSModule.tracingEnabled) {
				DebugService.logDebug("idml/SaveMediaService", 
						"copyLocalFile()::: fromPath=" + fromPath + "  toPath=" + _toPath + "/" + mediaSource);
			}
			//get MIME type
			String extension = MimeTypeMap.getFileExtensionFromUrl(mediaSource.substring(mediaSource.lastIndexOf(".")));
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

			// The title falls back to the media type and the description to the source name when
			// empty; the length is taken from the source file, which the copy has just duplicated.
			downloadHelper.addCompletedDownload(
					TextUtils.isEmpty(mediaTitle) ? mediaType : mediaTitle,
							TextUtils.isEmpty(miDescription) ? mediaSource : miDescription, 
									true, mimeType, _toPath + "/" + mediaSource, _fromFile.length(), true);
			if (IMSModule.tracingEnabled) {
				DebugService.logDebug("idml/SaveMediaService", "copyLocalFile()::: notified DownloadManager of new file");
			}
		} 
		finally 
		{
			// The streams are closed even when the copy throws, and the output is flushed before
			// it is closed.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	/**
	 * Looks up only the most recent network download, identified by the id saved in
	 * getNetworkFile2; it does nothing when no id is stored.
	 */
	public static void queryDownloadStatus2(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Check down load manager status
		if (prefs.contains("downloadId")) {
			DownloadManager.Query query = downloadHelper.createQuery();
			query.setFilterById(prefs.getLong("downloadId", 0));
			Cursor cursor = downloadHelper.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

				switch (status) {
				// Paused, pending and running downloads keep their stored id, so a later call
				// checks the same job again.
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("idml/SaveMediaService",
							"queryDownloadStatus()::: status paused, pending, or running");
					}
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					prefs.edit().remove("downloadId").commit();
					IDMLManager.getInstance(context).showToast(context.getString(R.string.idml_media_check_downloads), Toast.LENGTH_LONG);
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("idml/SaveMediaService", "queryDownloadStatus()::: status sucessful");
					}
					break;
				// A failed job is removed from DownloadManager and its id dropped, so the next
				// query starts clean.
				case DownloadManager.STATUS_FAILED:
					long[] id = new long[1];
					id[0] = prefs.getLong("downloadId", 0);
					downloadHelper.remove(id);
					prefs.edit().remove("downloadId").commit();
					IDMLManager.getInstance(context).showToast(context.getString(R.string.idml_media_file_save_error), Toast.LENGTH_LONG);
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("idml/SaveMediaService", "queryDownloadStatus()::: status failed");
					}
					break;
				}
			}
			else {
				// When no row exists for the stored id, the user is told and the id is kept.
				IDMLManager.getInstance(context).showToast(context.getString(R.string.idml_media_download_not_found), Toast.LENGTH_LONG);
				if (IMSModule.tracingEnabled) {
					DebugService.logDebug("idml/SaveMediaService", "queryDownloadStatus()::: cannot find downloaded file");
				}
			}
		}
	}

	private static void ensureInside(final File base, final File file) throws IOException {
		final String basePath = base.getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		// Comparing against the base plus a trailing separator stops sibling prefixes from
		// passing; base /d/idml_p rejects /d/idml_pX/f, and the base path itself is rejected too.
		if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("Path not within " + basePath + ": " + file.getPath());
		}
	}

	private void copyStream(final InputStream in, final OutputStream out) throws IOException {
		// Only the r bytes actually read are written on each pass; read returns -1 at end of
		// stream, which ends the loop.
		final byte[] buffer = new byte[1024];

		int r = 0;
		while ((r = in.read(buffer)) != -1) {
			out.write(buffer, 0, r);
		}
	}

	private void download2(final Context context) {
		final File publicOutputDir =
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Ensures Downloads exists before either branch writes into it; the result of mkdirs is
		// ignored.
		publicOutputDir.mkdirs();

		// Only http and https sources are queued with DownloadManager; everything else goes
		// through the local copy.
		if (URLUtil.isNetworkUrl(mediaSource)) {
			getNetworkFile2(context);
		}
		else {
			final IDMLManager manager = IDMLManager.getInstance(context);

			try {
				copyLocalFile2();
				manager.showToast(getString(R.string.idml_media_check_downloads), Toast.LENGTH_LONG);
			}
			catch (final Exception ex) {
				manager.showToast(
					getString(R.string.idml_media_file_save_error), Toast.LENGTH_LONG);
				if (IMSModule.tracingEnabled) {
					DebugService.logInfo("idml/SaveMediaService",
							"exception in download()::: failed saving \"" + mediaSource + "\", " + ex.toString());
				}
			}
		}
	}

	private void getNetworkFile2(final Context context) {
		String filenameFromUrl = mediaSource;
		int index = filenameFromUrl.lastIndexOf('/');
		if (index > 0) {
			filenameFromUrl = filenameFromUrl.substring(index+1);
		}

		final DownloadManager.Request request =
				downloadHelper.createRequest(mediaSource, mediaTitle, miDescription, filenameFromUrl);

		long downloadId = downloadHelper.enqueue(request);
		// Only one id is stored, so a new download overwrites the previous id and status queries
		// then follow only the newest job.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("downloadId", downloadId).commit();
		if (IMSModule.tracingEnabled) {
			DebugService.logDebug("idml/SaveMediaService", "getNetworkFile()::: downloadManger id = " + downloadId);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// The helper is created once per process and then reused by later service instances.
		if (downloadHelper == null) {
			downloadHelper = new DownloadManagerHelper(this);
		}
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		try {
			if (intent == null) {
				if (IMSModule.tracingEnabled) {
					DebugService.logError("idml/SaveMediaService",
							"onHandleIntent()::: Intent is null");
				}
				return;
			}
			// Missing extras become empty strings, which the TextUtils.isEmpty fallbacks in
			// copyLocalFile2 then replace.
			mediaType = intent.hasExtra("miType") ? intent
					.getStringExtra("miType") : "";

			miDescription = intent.hasExtra("miDescription") ? intent.getStringExtra("miDescription") : "";
			
			mediaSource = intent.hasExtra("miSource") ? intent.getStringExtra("miSource") : "";
				
			presentationId = intent.hasExtra("miPresentationId") ? intent.getStringExtra("miPresentationId") : "";
			
			mediaTitle = intent.hasExtra("miTitle") ? intent.getStringExtra("miTitle") : "";
			
			if (IMSModule.tracingEnabled) {
				DebugService.logDebug("idml/SaveMediaService", "onHandleIntent()::: source=" + mediaSource);
			}
			download2(this);
		}
		finally {
			if (intent != null) {
				// The wake lock is released on every path once an intent exists, including after a
				// failed save.
				IDMLBroadcastReceiver.completeWakefulIntent(intent);
			}
		}
	}
}
