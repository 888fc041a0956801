/*
 * Schedules two one-off JobScheduler jobs that wait for connectivity, id 1955 for any network and
 * id 1956 for an unmetered one, and handles them when the system runs them. Callers use
 * setNotifyOnConnection or setNotifyOnWifiConnection, each of which schedules its job only if it
 * is not already pending, and cancelAllJobs to drop both. When a job fires, onStartJob maps its id
 * to a Wi-Fi or mobile action key and applies the same one-minute throttle in "ims_prefs" that
 * ConnectivityChangeManagerService uses. It then sends actionConnectivityAvailable to both
 * IDMLBroadcastReceiver and IMSBroadcastReceiver.
 */
package com.talmelix.hs.client.modules.ims.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSBroadcastReceiver;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.idml.IDMLBroadcastReceiver;

import java.util.List;

@TargetApi(21)
public class JobSchedulerService extends JobService {

	/**
	 * Set up a job (id 1955) which will trigger as soon as any network becomes available
	 * 
	 * @param context
	 */
    @TargetApi(21)
	public static void setNotifyOnConnection(Context context) {
    	if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "setNotifyOnConnection()");
    	
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);		
		// Skipping an id that is already pending keeps the existing job, because scheduling the
		// same id again would replace it.
		if (isJobAbsent(jobScheduler, 1955)) {
		
			ComponentName componentName = new ComponentName(context.getPackageName(), JobSchedulerService.class.getName());
			
			JobInfo.Builder builder = new JobInfo.Builder(1955, componentName);
		    // No periodic or persisted setting is made, so the job runs once when the network
		    // condition is met and must be scheduled again afterwards.
		    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		    
		    // schedule returns a positive value on success and 0 on failure, which is all the log
		    // tells apart.
		    int result = jobScheduler.schedule(builder.build());
		    if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "setNotifyOnConnection()::: " + ((result > 0) ? "job scheduled" : "failed to schedule job"));
		} else {
	    	if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "setNotifyOnConnection()::: job already scheduled");
		}
	}

	/**
	 * Check to see if a job is already in the list of pending jobs
	 * 
	 * @param jobScheduler
	 * @param jobID
	 * @return true if job is not found in pending list, otherwise false
	 */
    @TargetApi(21)
	private static boolean isJobAbsent(JobScheduler jobScheduler, int jobID) {
		boolean ret = true;
		// An empty pending list leaves ret true, so the job counts as absent.
		List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
		for (JobInfo pendingJob : pendingJobs) {
			if (pendingJob.getId() == jobID) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * Set up a job (id 1956) which will trigger as soon as an unmetered network becomes available
	 * 
	 * @param context
	 */
    @TargetApi(21)
	public static void setNotifyOnWifiConnection(Context context) {
    	if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "setNotifyOnWifiConnection()");
    	
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);		
		if (isJobAbsent(jobScheduler, 1956)) {
		
			ComponentName componentName = new ComponentName(context.getPackageName(), JobSchedulerService.class.getName());
			
			JobInfo.Builder builder = new JobInfo.Builder(1956, componentName);
		    // onStartJob reports this job under the Wi-Fi action key, though any unmetered network
		    // meets the condition.
		    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
		    
		    int result = jobScheduler.schedule(builder.build());
		    if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "setNotifyOnWifiConnection()::: " + ((result > 0) ? "job scheduled" : "failed to schedule job"));
		} else {
	    	if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "setNotifyOnWifiConnection()::: job already scheduled");
		}
	}

    /**
     * Cancel all job scheduling
     * @param context
     */
    @TargetApi(21)
	public static void cancelAllJobs(Context context) {
    	if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "cancelAllJobs()");

		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Only the two ids this class schedules are cancelled; other jobs of the app stay
		// scheduled.
		jobScheduler.cancel(1956);
		jobScheduler.cancel(1955);
	}

	@Override
	public boolean onStartJob(JobParameters parms) {
		
		// The job may start the app's process from scratch, so the module is initialized before
		// anything from IMSModule is used.
		IMSModule.initialize(this);
		
    	if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "onStartJob()::: parms.getJobId=" + parms.getJobId());

    	String action = null;
    	
    	// Job 1956 reports Wi-Fi and job 1955 reports mobile; any other id leaves action null and
    	// sends nothing.
    	if (parms.getJobId() == 1956) {
    		action = IMSModule.actionWifiAvailable;
    	} else if (parms.getJobId() == 1955) {
    		action = IMSModule.actionMobileAvailable;
    	}
    			
 		if (action != null) {
			// broadcast each action at most once per minute
			SharedPreferences sharedPreferences = getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
			long limit = sharedPreferences.getLong(action, 0L);
			// Same rule as the connectivity service: a send is allowed only when more than 60,000
			// ms have passed since the stored time, e.g. a stored 500,000 allows a send from
			// 560,001 on.
			if (limit + 60000L < System.currentTimeMillis()) {
				if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "onStartJob()::: sending local broadcast action = \"" + action + "\"");
				sharedPreferences.edit().putLong(action, System.currentTimeMillis()).commit();
				
				Intent intentIDML = new Intent(this, IDMLBroadcastReceiver.class);
				intentIDML.setAction(IMSModule.actionConnectivityAvailable);
	    		sendBroadcast(intentIDML);
	    		
				// Unlike the connectivity service, the job also notifies IMSBroadcastReceiver,
				// with the same action as the IDML receiver.
				Intent intentIMS = new Intent(this, IMSBroadcastReceiver.class);
				intentIMS.setAction(IMSModule.actionConnectivityAvailable);
	    		sendBroadcast(intentIMS);
	    		
			} else {
				if (IMSModule.tracingEnabled) DebugService.logDebug("core/JobSchedulerService", "onStartJob()::: not sending local broadcast action = \"" + action + "\" since it is within limit");
			}
		}
 			
		// Returning false tells the system the work finished on this thread, so jobFinished is not
		// needed and the job ends here.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// false asks the system not to reschedule the job if it is stopped early.
		return false;
	}

}
