package com.talmelix.hs.client.backend;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PersistableBundle;

import com.talmelix.hs.client.core.AppStorage;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.FailureHandler;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.PhoneNumber;

import java.util.Arrays;
import java.util.List;

/**
 * Fetch reputation data from the network, while honoring Android's restrictions
 * on network I/O.
 */
public final class ReputationFetcher implements AppStorage {
	private static final String TAG = "hs/rep-fetch";

	public static final List<String> failureReasons = Arrays.asList(
			"No internet available",
			"RESPONSE HTTP TRANSACTION FAILED",
			"Delay until post call",
			"Lost internet during fetch"
	);

	private String url;
	private String telno;
	private String queryString;
	private boolean isSms;
	private HttpClient.HttpCallback callback;
	private boolean forceFinish;
	private long connectedAt;

	ReputationFetcher(String telno, String url, String queryString,
			boolean isSms) {
		this.url = url;
		PhoneNumber phoneNumber = new PhoneNumber(telno);
		phoneNumber.normalize();
		this.telno = phoneNumber.getNormalized();
		this.queryString = queryString;
		this.isSms = isSms;
		callback = null;
	}

	/**
	 * If the {@code HttpResult} has a content type of
	 * {@code application/javascript}, schedule it to run.
	 * 
	 * @param context
	 *            context for service to run in
	 * @param result
	 *            an {@link HttpClient.HttpResult}
	 * @param isSms
	 *            if this javascript is for an SMS message
	 * @return true if the javascript was scheduled
	 */
	public static boolean scheduleJavascript(Context context,
			HttpClient.HttpResult result, boolean isSms) {
		if (result == null)
			return false;

		final String mediaType = "application/javascript";
		if (result.contentType.equals(mediaType)) {
			Logger.notice(TAG, "Schedule the javascript in lookup result");
			Intent intent = new Intent(context, ShellService.class);
			intent.putExtra("com.talmelix.ecid.service", 5);
			intent.putExtra("com.talmelix.ecid.js", result.content);
			if (isSms)
				intent.putExtra("com.talmelix.ecid.is-sms", true);
			ServiceLauncher.start(context, intent);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches the call identification for this request.
	 * 
	 * @param context
	 *            the hosting application's {@code Context}
	 * @param url
	 *            base url
	 * @param queryString
	 *            query string of the request
	 * @param callback
	 *            the HTTP callback, or {@code null}
	 * @return result of the fetch, or {@code null} in case of error
	 */
	public static HttpClient.HttpResult fetchLookup(Context context, String url,
			String queryString, HttpClient.HttpCallback callback) {
		String fullURL = HttpClient.normalizeUrl(context, url);
		if (fullURL == null) {
			Logger.notice(TAG, "http lookup URL is invalid: " + url);
			return null;
		}

		url = url + "?" + queryString;
		Logger.info(TAG, "http lookup with: " + url);

		callback = ShellService.resolveSettings(context, callback);
		return HttpClient.fetch(url,
				AppUtils.getUserAgent(context),
				AppUtils.getCookies(context), false, callback, null);
	}

	private void ensureNotBlocked() {
		if (ShellService.getHooks().find(telno) != null) {
			FailureHandler.report(queryString);
			throw null;
		}
	}

	private void reportFailure(Context context, String failureText) {
		Logger.info(TAG, "lookup failure: " + failureText);
		Intent intent = new Intent(context, ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 11);
		intent.putExtra("com.talmelix.ecid.lookup-type", 1);
		intent.putExtra("com.talmelix.ecid.telno", telno);
		if (isSms)
			intent.putExtra("com.talmelix.ecid.is-sms", true);
		intent.putExtra("com.talmelix.ecid.nameid.failure-text", failureText);
		ServiceLauncher.start(context, intent);
	}

	/**
	 * Delays having {@link #run(Context)} invoked until a network connection is
	 * available, by scheduling a job through
	 * {@link FetchService#scheduleFetch(ReputationFetcher, boolean, int)}.
	 * 
	 * @return the fetcher with the initial scheduling request
	 */
	public static ReputationFetcher runWhenConnected(String telno, String url,
			String queryString, boolean isSms) {
		Logger.info(TAG, "runWhenConnected");
		ReputationFetcher fetcher
				= new ReputationFetcher(telno, url, queryString, isSms);
		FetchService.scheduleFetch(fetcher, false, FetchService.JOB_ID_WAIT);
		return fetcher;
	}

	/**
	 * Set if we are "too late" for a connectivity event in a backgrounded
	 * fetcher. "Too late" means that we are more than 5 seconds too late.
	 * 
	 * @return true if we are too late in getting long-term connectivity; false
	 *         otherwise
	 */
	private synchronized boolean isConnectivityLate() {
		if (connectedAt == 0) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		if (currentTime > (connectedAt + 5000)) {
			Logger.info(TAG, "We got connectivity too late.  Abort fetch");
			return true;
		}
		return false;
	}

	@Override
	public void run(Context context) {
		if (isConnectivityLate()) {
			return;
		}
		Logger.info(TAG, "Fetcher running");

		// A run-and-finish job reports a failure instead of fetching
		if (forceFinish) {
			reportFailure(context, "Forced to finish");
			return;
		}

		if (!AppUtils.isNetworkAvailable()) {
			reportFailure(context, failureReasons.get(0));
			return;
		}

		ensureNotBlocked();
		HttpClient.HttpResult result = fetchLookup(context, url, queryString, callback);
		Logger.info(TAG, "Fetcher finishing");

		if (result == null) {
			if (AppUtils.isNetworkAvailable()) {
				reportFailure(context, failureReasons.get(1));
			} else {
				reportFailure(context, failureReasons.get(3));
			}
			return;
		}

		// flag javascript, broadcast anything else
		if (scheduleJavascript(context, result, isSms)) {
			reportFailure(context, "RESPONSE NOT JSON, BUT JAVASCRIPT");
		} else {
			Logger.info(TAG,
					"Sending intent results for '"
							+ result.finalUrl
							+ "' of content type "
							+ result.contentType
							+ " charset "
							+ result.charset
							+ " ["
							+ result.content.trim()
							+ "]");
			Intent intent = new Intent(context, ShellService.class);
			intent.putExtra("com.talmelix.ecid.service", 11);
			intent.putExtra("com.talmelix.ecid.lookup-type", 1);
			intent.putExtra("com.talmelix.ecid.telno", telno);
			if (isSms)
				intent.putExtra("com.talmelix.ecid.is-sms", true);
			intent.putExtra("com.talmelix.ecid.URL", url);
			intent.putExtra("com.talmelix.ecid.cntnt", result.content);
			intent.putExtra("com.talmelix.ecid.cntnt-type", result.contentType);
			ServiceLauncher.start(context, intent);
		}
	}

	public synchronized void markConnected() {
		connectedAt = System.currentTimeMillis();
	}

	/**
	 * Job service that runs a scheduled fetch.
	 */
	public static class FetchService extends JobService {
		/** Job ID for asynchronous, waiting Android jobs */
		static final int JOB_ID_WAIT = 2;

		/**
		 * Schedule a job that runs the fetcher, either at once or when a
		 * network connection is available.
		 * 
		 * @param fetcher
		 *            the object to run when we can invoke the network from the
		 *            Android application
		 * @param runAndFinish
		 *            run at once and finish instead of waiting for the network
		 * @param jobId
		 *            the job ID
		 * @return true if a job was scheduled; false otherwise
		 */
		static boolean scheduleFetch(ReputationFetcher fetcher,
				boolean runAndFinish, int jobId) {
			Logger.debug(TAG, "scheduleFetch");
			Context context = ShellApplication.getContext();
			ComponentName component
					= new ComponentName(context, FetchService.class);
			JobScheduler scheduler
					= (JobScheduler) context.getSystemService(
							Context.JOB_SCHEDULER_SERVICE);
			if (scheduler == null)
				return false;

			PersistableBundle bundle = new PersistableBundle();
			bundle.putString("telno", fetcher.telno);
			bundle.putString("url", fetcher.url);
			bundle.putString("query-string", fetcher.queryString);
			bundle.putBoolean("is-sms-request", fetcher.isSms);
			bundle.putBoolean("run-and-finish", runAndFinish);

			JobInfo.Builder builder
					= new JobInfo.Builder(jobId, component).setExtras(bundle);
			if (runAndFinish) {
				builder.setOverrideDeadline(0); // immediate task
			} else {
				builder.setRequiredNetworkType(
						JobInfo.NETWORK_TYPE_ANY); // wait for valid connection
			}
			return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS;
		}

		@Override
		public boolean onStartJob(JobParameters jobParams) {
			Logger.debug(TAG, "onStartJob");
			if (jobParams.getJobId() != JOB_ID_WAIT) {
				Logger.warning(TAG, "Unsupported task");
				return false;
			}

			Logger.warning(TAG, "Implement the asyncTask");
			new FetchTask(jobParams)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			return true;
		}

		@Override
		public boolean onStopJob(JobParameters jobParams) {
			Logger.error(TAG, "Why did this job stop? ", new Throwable());
			return false; // do not request a reschedule
		}

		@SuppressLint("StaticFieldLeak")
		final class FetchTask extends AsyncTask<Void, Void, Void> {
			private final JobParameters parameters;

			FetchTask(JobParameters parameters) {
				this.parameters = parameters;
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				PersistableBundle bundle = parameters.getExtras();
				String telno = bundle.getString("telno");
				String url = bundle.getString("url");
				String queryString = bundle.getString("query-string");
				boolean isSms = bundle.getBoolean("is-sms-request");
				ReputationFetcher fetcher = new ReputationFetcher(telno, url,
						queryString, isSms);
				fetcher.forceFinish = bundle.getBoolean("run-and-finish");
				fetcher.run(ShellApplication.getContext());
				jobFinished(parameters, false); // done with the task
				return null;
			}
		}
	}
}
