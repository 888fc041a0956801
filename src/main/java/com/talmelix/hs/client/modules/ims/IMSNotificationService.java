/*
 * Runs the background side of push-notification registration: intents handled by onHandleIntent
 * send a new or stored registration id to the server with a GET, post an acknowledgement back with
 * a POST, restart registration, or drop pending retries. All progress lives in the "ims_prefs"
 * shared preferences: the id, a registered flag, the SIM it was registered against and two retry
 * counters. Each intent therefore starts from what earlier intents stored. Failed sends are
 * rescheduled as AlarmManager broadcasts to IMSBroadcastReceiver, with delays taken from a
 * configured list whose length caps the number of retries. Registration counts as complete only
 * after the acknowledgement succeeds.
 */
package com.talmelix.hs.client.modules.ims;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;
import com.talmelix.hs.client.modules.ims.core.ConnectivityChangeManager;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.talmelix.hs.client.modules.ims.core.HttpRequest;
import com.talmelix.hs.client.modules.ims.core.JobSchedulerService;
import com.talmelix.hs.client.modules.ims.idml.IDMLManager;
import com.talmelix.hs.client.modules.ims.idml.IdmlReporter;
import com.talmelix.hs.client.utils.DurationParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * IntentService handles queued intents one at a time on a single worker thread, so the handlers
 * below do not run concurrently within this service.
 */
public class IMSNotificationService extends IntentService {

	/**
	 * Set only by sendAckToServer from a reply header and read by handleSendMsgServerAck2 straight
	 * after that call. The instance can serve several intents, so each send resets it first.
	 */
	private boolean registrationSuspended = false;
	
    /**
     * The name passed to super names the IntentService worker thread.
     */
    public IMSNotificationService() {
        super("IMSNotificationService");
    }

    /**
     * True only when the "registered" key is absent altogether. Once clearRegistrationState or
     * markRegistered has written the key, this returns false even while its value is false, unlike
     * isRegistered2.
     */
    static public boolean isNotYetRegistered(Context context) {
    	return !context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE)
    			.contains("registered"); 
    }

    /**
     * URL that sendRegIdToServer sends the registration id to, built from the home suffix.
     */
    static public String getHomeUrl(ImsPreferences prefs)
    {
		return buildUrl(
			prefs,
			prefs.getString("notificationhomesuffix")
			);
    }
    
    /**
     * URL that sendAckToServer posts the acknowledgement to, built from this suffix.
     */
    static public String getRegisterUrl(ImsPreferences prefs)
    {
		return buildUrl(
			prefs,
			prefs.getString("notifictionregistersuffix")
			);
    }
    
    /**
     * Takes protocol, host, domain and port from ImsPreferences. A non-empty host is joined to the
     * domain with a dot (host "a", domain "b" gives "a.b"); an empty host leaves the domain alone.
     * A negative port such as -1 is passed on as an empty string rather than a number.
     */
    private static String buildUrl(ImsPreferences prefs, String suffix)
    {
        int port = prefs.getInt("notificationport");
        String host = prefs.getString("notificationhost");
        String protocol = (prefs.getBoolean("notificationhttps") ? "https" : "http");
        String domain = prefs.getString("notificationdomain");

        return CoreUtils.buildUrl(
            protocol,
            (!TextUtils.isEmpty(host) ? (host + "." + domain) : domain),
            (port < 0 ? "" : Integer.toString(port)),
            suffix);
    }
    
    /**
     * Reads the stored "registered" flag, which defaults to false when absent. Any exception from
     * the preference read is logged when tracing and also yields false.
     */
    static public boolean isRegistered2(Context context)
    {
    	boolean rc = false;
    	
    	try {
	    	SharedPreferences sharedPrefs = context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
	        rc = sharedPrefs.getBoolean("registered", false);
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in isRegistered()::: " + ex.toString());
        	}
    	}
    	  	
    	return rc;
    }
    
    
    /**
     * Returns the stored registration id, or "" when none was saved or the read failed. It is
     * static so callers holding only a Context can use it.
     */
    static public String getStoredRegId(Context context) 
    {
    	String registration_id = "";
    	
    	try {
	    	SharedPreferences sharedPrefs = context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
	        registration_id = sharedPrefs.getString("regid", "");
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in getRegId()::: " + ex.toString());
        	}
    	}
        
    	return registration_id;
    }
    
    
    /**
     * Instance counterpart of getStoredRegId that uses the service's own Context.
     * retryRegistration relies on its "" result to skip resending.
     */
    private String getRegId2()
    {
    	String registration_id = "";
    	
    	try {
	    	SharedPreferences sharedPrefs = getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
	        registration_id = sharedPrefs.getString("regid", "");
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in getRegId()::: " + ex.toString());
        	}
    	}
        
    	return registration_id;
    }
    
    /**
     * Reads a retry counter. A value of 0 means no retry has been scheduled since the counter was
     * last removed.
     */
    static public int getRetryCount2(Context context, String preference_key)
    {
    	int retry_count = 0;
    	
    	try {
    		SharedPreferences sharedPrefs = context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
    		retry_count = sharedPrefs.getInt(preference_key, 0);
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in getRetryCount()::: " + ex.toString());
        	}
    	}

    	return retry_count;
    }
    
    /**
     * Adds one to the stored counter and commits it synchronously, so an alarm firing later sees
     * the new value, then returns that value. Callers subtract one to index the wait list: the
     * first failure (0 to 1) picks entry 0 and the second picks entry 1. If the preferences cannot
     * be read it returns 0.
     */
    private int incrementRetryCount2(String preference_key)
    {
    	int retry_count = 0;
    	
    	try {
    		SharedPreferences sharedPrefs = getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
    		
    		retry_count = sharedPrefs.getInt(preference_key, 0);
    		++retry_count;
    		sharedPrefs.edit().putInt(preference_key, retry_count).commit();
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in incrementRetryCount()::: " + ex.toString());
        	}
    	}

    	return retry_count;
    }
    

    /**
     * Ignores null or empty ids. Only an id that differs from the stored one, compared ignoring
     * case, replaces it. That replacement also cancels any pending resend alarm and clears the
     * registered flag and both counters, so the new id starts a fresh registration. Saving the
     * same id again changes nothing, so a retry in progress keeps its count.
     */
    private void saveRegId2(String new_regid)
    {
    	if (new_regid!=null && new_regid.length()!=0) {
    			
    		try {
	    		SharedPreferences sharedPrefs = getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
	    		
	            if (!sharedPrefs.getString("regid", "").equalsIgnoreCase(new_regid)) {
		    		cancelAckTimer(IMSModule.actionSendNotificationRegid);
	    			sharedPrefs.edit()
	    			           .putString("regid", new_regid)
	    			           .putBoolean("registered",false)
	    			           .remove("regid_send_retry_count")
	    			           .remove("ack_send_retry_count")
	    			           .commit();
	    		}
    		}
    		catch (Exception ex) {
	        	if (IMSModule.TRACING) {
	        		DebugService.logInfo("IMSNotificationService", "exception in saveRegId()::: " + ex.toString());
	        	}
    		}
    	}
    }


    /**
     * Dispatches on the intent action to the handlers below; an unknown action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) 
    {
   		try 
   		{
	        // An intent without an action cannot be dispatched; the return still runs the finally
	        // block.
	        if (intent == null || intent.getAction() == null) {
	        	if (IMSModule.TRACING) {
	        		DebugService.logError("IMSNotificationService", "onHandleIntent()::: Intent is null or intent has no action");
	        	}
	        	
	        	return;
	        }
	 
	        String action = intent.getAction();
	
	     	if (IMSModule.TRACING) {
	     		DebugService.logDebug("IMSNotificationService", "onHandleIntent()::: action=" + action);
	     	}
	
	        // A new id first wipes all registration progress, even if the extras turn out to be
	        // missing, and only then runs the send path.
	        if (action.equals(IMSModule.actionSendNotificationNewRegid)) {
	        	clearRegistrationState();
	     
	        	String registration_id = "";
	       	 	Bundle extras = intent.getExtras();
	            
	       	 	if (extras != null) {
	       	 		registration_id = extras.getString("regid");
	       	 		// A missing "regid" extra becomes "", which handleSendMsgServerRegId2 treats
	       	 		// as nothing to send.
	       	 		if (registration_id == null) {
	       	 			registration_id = "";
	       	 		}
	       	 	
	       	 		handleSendMsgServerRegId2(registration_id);
	       	 	}
	        }
	        else if (action.equals(IMSModule.actionSendNotificationRegid)) {
	       	 	Bundle extras = intent.getExtras();
	       	 	
	            if (extras != null) {
	           		// State is not cleared here because scheduleRegIdRetry arms its alarm with
	           		// this action, and the retry counter must survive between attempts. The
	           		// two-argument getString also yields "" when the stored value is null.
	           		handleSendMsgServerRegId2(extras.getString("regid", ""));
	            }
		    }
	        else if (action.equals(IMSModule.actionSendNotificationAck)) {
	       	 	Bundle extras = intent.getExtras();
	       	 	
	            if (extras != null) {
	           		// Ack intents, including those armed by scheduleAckRetry, carry the ack value
	           		// under "ack".
	           		handleSendMsgServerAck2(extras.getString("ack", ""));
	            }
		    }
	        else if (action.equals(IMSModule.actionReregister)) {
	        	retryRegistration();
	        }
	        else if (action.equals(IMSModule.actionSuspend)) {
                 // Suspend drops pending alarms and retry counters but keeps the registered flag
                 // and the stored id.
                 clearRetryState();
	         }
		}
    	finally
    	{
    		// Runs on every exit path, including the early return and exceptions, so
    		// IMSBroadcastReceiver.releaseWakeLock is called once per delivered intent. A null
    		// intent has nothing to release.
    		if (intent != null) {
    			IMSBroadcastReceiver.releaseWakeLock(intent);
    		}
    	}
    }
    
    /**
     * Resends the stored id from scratch. State and counters are cleared first, so the send is
     * treated as a first attempt. With no stored id nothing happens.
     */
    private void retryRegistration()
    {
		String registration_id = getRegId2();
		
		if (registration_id.length() > 0) {
			clearRegistrationState();
			handleSendMsgServerRegId2(registration_id);
		}
    }
    
    /**
     * Cancels all three alarm kinds, resets the flag and retry counters, records the current SIM
     * id and removes the recorded event times. Exceptions are logged when tracing and then
     * swallowed.
     */
    private void clearRegistrationState()
    {
    	try {
    		cancelAckTimer(IMSModule.actionSendNotificationRegid);
    		cancelAckTimer(IMSModule.actionSendNotificationAck);
    		cancelAckTimer(IMSModule.actionReregister);
    		
    		getSharedPreferences("ims_prefs", Context.MODE_PRIVATE)
    				.edit()
    				.putBoolean("registered", false)
		    		.putString("registered_sim", AddressNormalizer.getSimId(this))
		    		.remove("regid_send_retry_count")
		    		.remove("ack_send_retry_count")
		    		.commit();
    		
		    DebugService.removePref(this, "event_received_notification_ack");
		    DebugService.removePref(this, "event_retry_send_notification_ack");
		    DebugService.removePref(this, "event_retry_send_notification_regid");
		    DebugService.removePref(this, "event_send_notification_regid_success");
		    DebugService.removePref(this, "event_send_notification_ack_success");
		    DebugService.removePref(this, "event_next_send_notification_ack");
		    DebugService.removePref(this, "event_next_send_notification_regid");
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in setUnRegistered()::: " + ex.toString());
        	}
    	}
    }
    
    
    /**
     * Lighter than clearRegistrationState: the registered flag and stored SIM stay, so a suspended
     * device still counts as registered. Removing the counters also means the next send starts
     * again from entry 0 of the wait list.
     */
    private void clearRetryState()
    {
    	cancelAckTimer(IMSModule.actionSendNotificationRegid);
    	cancelAckTimer(IMSModule.actionSendNotificationAck);
    	cancelAckTimer(IMSModule.actionReregister);
    	
    	getSharedPreferences("ims_prefs", Context.MODE_PRIVATE)
			.edit()
    		.remove("event_next_send_notification_regid")
    		.remove("regid_send_retry_count")
     		.remove("event_next_send_notification_ack")
    		.remove("ack_send_retry_count")
     		.commit();
    }
    
    
    /**
     * Each "idml_<id>.dat" file in app-private storage has its prefix and suffix stripped, and the
     * id is handed to IDMLManager.clearFix. For example, "idml_42.dat" gives "42". Other files are
     * left untouched.
     */
    static private void clearIdmlDataFiles(Context context)
    {
    	IDMLManager idmlManager = IDMLManager.getInstance(context);	    		
    	
    	for (String file : context.fileList()) {
    		if (file.startsWith("idml_") && file.endsWith(".dat")) {
    			
    			idmlManager.clearFix(
    				file.substring("idml_".length(), file.length() - ".dat".length()),
    				false,
    				false);
    		}
    	}
    }
    
    
    /**
     * Collects the ids of all "idml_<id>.rpt" files the same way and passes them to IdmlReporter
     * in one call. The array is empty when there are no such files.
     */
    static private void flushIdmlReports(Context context)
    {
	    String[] files = context.fileList();
	    
        ArrayList<String> fix_ids = new ArrayList<String>();
	    
	    for (String filename  : files) {
	    	if (filename.startsWith("idml_") && filename.endsWith(".rpt")) {
	    		fix_ids.add(filename.substring("idml_".length(), filename.length() - ".rpt".length()));
	    	}
	    }
	    
	    String[] filenames = fix_ids.toArray(new String[fix_ids.size()]);
		IdmlReporter.getInstance(context).sendReports(filenames);
    }

    
    /**
     * Decides whether the device must register again. Not registered gives true. Registered with a
     * current SIM id of "UNKNOWN" or "NA" gives true without changing state. Registered with a
     * different SIM id, compared ignoring case, clears alarms, event prefs and counters, stores
     * the new SIM and handles IDML files, then gives true. The same SIM gives false, and any
     * exception gives true.
     */
    static public boolean isRegistrationRequired2(Context context) 
    {
    	boolean rc = false;
    	
    	try {
    		if (!isRegistered2(context)) {
    			rc = true;	    // not registered - registration required
        	}
        	else {
	    		SharedPreferences sharedPrefs = context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
	    		String sim = sharedPrefs.getString("registered_sim", "");
	    		String new_sim = AddressNormalizer.getSimId(context);
	    		
	    		if (new_sim.equals("UNKNOWN") || new_sim.equals("NA")) {
	    			rc = true;
	    		}
	    		else if (!new_sim.equalsIgnoreCase(sim)) {
	    	    	if (IMSModule.TRACING) {
	    	    		DebugService.logDebug("IMSNotificationService", "isRegistrationRequired()::: sim has changed force registration");
	    	    	}
	
	    	    	// Only a Context is available in this static path, so cancelAlarm is used. It
	    	    	// builds the same broadcast as cancelAckTimer and so cancels the same alarms.
	    	    	cancelAlarm(context, IMSModule.actionSendNotificationRegid);
	    	    	cancelAlarm(context, IMSModule.actionSendNotificationAck);
	    	    	cancelAlarm(context, IMSModule.actionReregister);

	    	    	DebugService.removePref(context, "event_received_notification_ack");
	    	    	DebugService.removePref(context, "event_retry_send_notification_ack");
	    	    	DebugService.removePref(context, "event_retry_send_notification_regid");
	    	    	DebugService.removePref(context, "event_send_notification_regid_success");
	    	    	DebugService.removePref(context, "event_send_notification_ack_success");
	    	    	DebugService.removePref(context, "event_next_send_notification_ack");
	    	    	DebugService.removePref(context, "event_next_send_notification_regid");

	    	    	// Storing new_sim means this clean-up runs once per SIM change. Later calls
	    	    	// return true through the cleared registered flag instead.
	    	    	sharedPrefs.edit()
	    			           .putBoolean("registered",false)
	    			           .putString("registered_sim", new_sim)
	    			           .remove("regid_send_retry_count")
	    			           .remove("ack_send_retry_count")
	    			           .commit();
	    	    	
	    	    	clearIdmlDataFiles(context);
	    	    	flushIdmlReports(context);
	    	    	
	    			rc = true;
	    		}
        	}
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in isRegistrationRequired()::: " + ex.toString());
        	}
        	
			rc = true;
    	}
  	
    	return rc;
    }  

  
    /**
     * Final step after a successful ack without suspend. It stores the flag together with the
     * current SIM, which isRegistrationRequired2 later compares against, then broadcasts
     * actionRegistered to IMSBroadcastReceiver. Exceptions are logged when tracing and swallowed.
     */
    private void markRegistered()
    {
    	try {
    		getSharedPreferences("ims_prefs", Context.MODE_PRIVATE)
    				.edit()
    				.putBoolean("registered", true)
    				.putString("registered_sim", AddressNormalizer.getSimId(this))
    				.commit();
    		
	    	Intent idmlIntent = new Intent(this, IMSBroadcastReceiver.class);
	 	    idmlIntent.setAction(IMSModule.actionRegistered);
	 	    sendBroadcast(idmlIntent);
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in setRegistered()::: " + ex.toString());
        	}
    	}
    }

    /**
     * Used when the ack reply asked to suspend. It stores the same registered state as
     * markRegistered but broadcasts actionSuspend instead, which is the action onHandleIntent
     * answers with clearRetryState. This method has no catch of its own.
     */
    private void markRegisteredAndBroadcast()
    {
    	getSharedPreferences("ims_prefs", Context.MODE_PRIVATE)
			.edit()
    		.putBoolean("registered", true)
    		.putString("registered_sim", AddressNormalizer.getSimId(this))
    		.commit();

		Intent idmlIntent = new Intent(this, IMSBroadcastReceiver.class);
 	    idmlIntent.setAction(IMSModule.actionSuspend);
 	    sendBroadcast(idmlIntent);
    }

    
    /**
     * Reads the retry delays, a JSON array of duration strings, from ImsPreferences; its length is
     * the number of retries allowed. If the list fails to parse, the fallback is the single entry
     * "1h", which allows one retry.
     */
    private String[] getWaitTimes2()
    {
   		String[] time_value;
   		
    	try {
    		JSONArray array = new JSONArray(ImsPreferences.getInstance(this).getString("notificationretrytimeperiods"));
     		
    		time_value = new String[array.length()];
    		
    		for (int index=0; index < array.length(); ++index) {
    			time_value[index] = array.getString(index);
    		}
    	}
    	catch(JSONException ex) {
    		if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in getWaitTimes()::: " + ex.toString());
    		}
    		
    		time_value = new String[] { "1h" };
    	}
    	
    	return time_value;
    }
    
    
    /**
     * Cancels the alarm armed for this action. Matching uses the component, the action and request
     * code 1 but ignores extras, so an alarm scheduled with any regid or ack value is cancelled.
     */
    private void cancelAckTimer(String action)
    {
    	Intent intent = new Intent(this, IMSBroadcastReceiver.class);
    	intent.setAction(action);
	   	AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    alarm.cancel(PendingIntent.getBroadcast(this, 1, intent, 0));
    }
    
    
    /**
     * Static twin of cancelAckTimer for callers that hold only a Context.
     */
    static private void cancelAlarm(Context context, String action)
    {
    	Intent intent = new Intent(context, IMSBroadcastReceiver.class);
    	intent.setAction(action);
	   	AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarm.cancel(PendingIntent.getBroadcast(context, 1, intent, 0));
    }
    

    /**
     * Arms a one-shot wake-up alarm that broadcasts actionSendNotificationRegid with the id after
     * future_time_ms. The intent matches any earlier one for this action, so FLAG_UPDATE_CURRENT
     * replaces its extras and the new alarm replaces the pending one, leaving at most one resend
     * queued.
     */
    private void scheduleRegIdRetry(String regid, long future_time_ms)
    {
		Intent intent = new Intent(this, IMSBroadcastReceiver.class);
		intent.setAction(IMSModule.actionSendNotificationRegid).putExtra("regid", regid);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Uses wall-clock time to match RTC_WAKEUP; for example, a delay of 3,600,000 ms fires one
        // hour from now.
        long time = System.currentTimeMillis() + future_time_ms;
	
		if (IMSModule.TRACING) {
	    	DebugService.logDebug("IMSNotificationService", "setTimerToSendRegId()::: setting timer to send server GCM regid again at " + CoreUtils.formatTime(time));
		}

		DebugService.putPref(this, "event_next_send_notification_regid", CoreUtils.formatTime(time));

		// From API 19 a plain set may be batched and delayed, so setExact is used there to keep
		// the chosen delay.
		if (Build.VERSION.SDK_INT > 18) { 
    		alarm.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
		else {
    		alarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
    }

    /**
     * Same as scheduleRegIdRetry but for acknowledgements; the parameter carries the ack value
     * under the "ack" extra that onHandleIntent reads.
     */
    private void scheduleAckRetry(String regid, long future_time_ms)
    {
		Intent intent = new Intent(this, IMSBroadcastReceiver.class);
		intent.setAction(IMSModule.actionSendNotificationAck).putExtra("ack", regid);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long time = System.currentTimeMillis() + future_time_ms;
	
		if (IMSModule.TRACING) {
	    	DebugService.logDebug("IMSNotificationService", "setTimerToSendAck()::: setting timer to send server ack again at " + CoreUtils.formatTime(time));
		}

		DebugService.putPref(this, "event_next_send_notification_ack", CoreUtils.formatTime(time));

		if (Build.VERSION.SDK_INT > 18) {
   	        alarm.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
		else {
    	   	alarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
    }


    /* returns 0 if registration is successful, 1 if it should be retried later or 2 if it should never be retried */
    private int sendRegIdToServer(String regid)
    {
    	// Starts at 1, so a failed open or any exception ends as a retry.
    	int nRc = 1;
    	HttpRequest request = new HttpRequest();

        ImsPreferences prefs = ImsPreferences.getInstance(this);
		String url = buildUrl(
			prefs,
			prefs.getString("notificationhomesuffix")
			);

    	if (IMSModule.TRACING) {
    		DebugService.logDebug("IMSNotificationService", "sendMsgServerRegId()::: start attempt to send a \"GET\" to the server");
    	}

    	try {
	    	if (!request.open(this, url)) {
	        	if (IMSModule.TRACING) {
	        		DebugService.logDebug("IMSNotificationService", "sendMsgServerRegId()::: failed to open URL \"" 
	                    	 + url
	                    	 + "\" will schedule a retry");
	        	}
	    	}
	    	else {
	        	request.setRequestMethod("GET");
	    		request.setRequestProperty("User-Agent", CoreUtils.getUserAgent(this));
	    		request.setRequestProperty("X-Talmelix-PushToken", regid);
	    		request.setRequestProperty("X-Talmelix-Mdn", AddressNormalizer.getMdn(this));	
	    		
		    	// An execute result of 0 counts as success; any other value is classified by the
		    	// HTTP response code.
		    	int status_code = request.execute();
	
	        	if (status_code == 0) {
	            	nRc = 0; /* don't retry send again */
	         	} 
	        	else {
	        		int http_code = request.getResponseCode();
	        	
		        	// Only codes from 400 to 499 end retries. Any other code, for example 503,
		        	// leaves nRc at 1 so the caller schedules a retry.
		        	if (http_code >= 400 && http_code < 500) {
		            	if (IMSModule.TRACING) {
		            		DebugService.logDebug("IMSNotificationService", "sendMsgServerRegId()::: received http return code, " 
		                           + http_code 
		                           + ", will restart registration on boot");
		            	}
	
		            	nRc = 2; /* no point in retrying if server returns one of these http codes (4xx) */
		        	}
		        	else {
		            	if (IMSModule.TRACING) {
		            		DebugService.logDebug("IMSNotificationService", "sendMsgServerRegId()::: received http return code, " 
		                           + status_code 
		                           + ", will schedule a retry");
		            	}
		        	}
	        	}
	        }
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in sendMsgServerRegId()::: " + ex.toString());
        	}
    	}
    	finally 
    	{
			// The connection is closed whether the request succeeded, failed to open or threw.
			request.close();
    	}

    	return nRc;
    }

    
    /**
     * Stores the id first, then sends nothing for an empty id or a device already registered. When
     * offline it asks JobSchedulerService for a connectivity retry on API 24 and up, without
     * touching the counter. Otherwise the counter picks the path: 0 is a first attempt, a count at
     * or past the wait-list length stops, and anything in between is a retry. An invalid MDN,
     * roaming or a retryable failure schedules the next attempt with the next delay.
     */
    @TargetApi(21)
    private void handleSendMsgServerRegId2(String regid)
    {
    	if (IMSModule.TRACING) {
    		DebugService.logDebug("IMSNotificationService", "handleSendMsgServerRegId()::: registration_id=" + regid);
    	}
 
     	saveRegId2(regid);
     	
     	if (regid!=null && regid.length()!=0 && !isRegistered2(this)) {
     		if (!ConnectivityChangeManager.isConnected(this)) {
     	    	if (IMSModule.TRACING) {
     	    		DebugService.logDebug("IMSNotificationService", "handleSendMsgServerRegId()::: device is not connected");
     	    	}
     	    	
    			// Below API 24 no retry is requested from here.
    			if (Build.VERSION.SDK_INT >= 24) {
     				JobSchedulerService.setNotifyOnConnection(this);	// retry registration once connected to network
    			}
     		}
     		else {
		         String[] time_values = getWaitTimes2();
		         int retry_count = getRetryCount2(this, "regid_send_retry_count");
		        
		    		
		    	if (IMSModule.TRACING) {
		    		DebugService.logDebug("IMSNotificationService", "handleSendMsgServerRegId()::: retry_count=" + retry_count);
		    	}
		    		
		    	// A count of 0 marks a first attempt; a successful send never raises the count.
		    	if (0 == retry_count) {
		    		DebugService.putPref(this, "event_gcm_register_success",  CoreUtils.formatTime(System.currentTimeMillis()));
		    	}
		    	else if (retry_count >= time_values.length) {
		    	    if (IMSModule.TRACING) {
		    	     	DebugService.logDebug("IMSNotificationService", "handleSendMsgServerRegId()::: exceeded max number of retries wait now till reboot");
		    	    }
		    	        
		    	    return;
		    	}
		    	else {
		    		DebugService.putPref(this, "event_retry_send_notification_regid",  CoreUtils.formatTime(System.currentTimeMillis()));
		    	}
		    	
				if (!(AddressNormalizer.hasValidMdn(this)) || ConnectivityChangeManager.isRoaming(this)) {
					/* device has invalid mdn or is roaming, try again later */
			    	if (IMSModule.TRACING) {
			    		DebugService.logDebug("IMSNotificationService", "handleSendMsgServerRegId()::: invalid mdn or device is roaming try later");
			    	}
		    		
		            // For example, with wait times ["1h","4h"]: the first failure raises the count
		            // from 0 to 1 and waits entry 0, "1h". The second failure raises it to 2 and
		            // waits "4h". The third call then sees 2 >= 2 and stops.
		            scheduleRegIdRetry(regid, DurationParser.toMillis(time_values[incrementRetryCount2("regid_send_retry_count")-1]));
				}
				else {
			    	int nRet = sendRegIdToServer(regid);
				
			    	// Success leaves the registered flag false, because it is set only after an
			    	// acknowledgement succeeds; later regid intents therefore still resend.
			    	if (nRet == 0) {
						DebugService.putPref(this, "event_send_notification_regid_success",  CoreUtils.formatTime(System.currentTimeMillis()));
			    	}
			    	else if (nRet == 2) {
			    		if (IMSModule.TRACING) {
			    			DebugService.logDebug("IMSNotificationService", "handleSendMsgServerRegId()::: stop trying as there is an unrecoverable problem");
			    		}
			    		
			    		return;
			    	}
			    	else {
			    		scheduleRegIdRetry(regid, DurationParser.toMillis(time_values[incrementRetryCount2("regid_send_retry_count")-1]));
			    	}
				}
     		}
	    }
	}

    
    /* returns 0 if notification ack is successful, 1 if it should be retried later or 2 if it should never be retried */
    private int sendAckToServer(String notification_ack, String sim_operator)
    {
    	// Starts at 1, so failures default to a retry, as in sendRegIdToServer.
    	int nRc = 1;
    	HttpRequest request = new HttpRequest();
    	
    	// Cleared first so a suspend request from an earlier ack cannot carry into this result;
    	// only a successful reply can set it again.
    	registrationSuspended = false;

    	ImsPreferences prefs = ImsPreferences.getInstance(this);
		String ack_url = buildUrl(
			prefs,
			prefs.getString("notifictionregistersuffix")
			);

    	if (IMSModule.TRACING) {
    		DebugService.logDebug("IMSNotificationService", "sendMsgServerAck()::: start attempt to send a ack back to the server");
    	}

    	try {
	    	// The one-space UTF-8 body is attached before the connection opens. getBytes can throw
	    	// a checked exception, which the catch below turns into a retry.
	    	request.setBody(" ".getBytes("UTF-8"));
	    	
	    	if (!request.open(this, ack_url)) {
	        	if (IMSModule.TRACING) {
	        		DebugService.logDebug("IMSNotificationService", "sendMsgServerAck()::: failed to open URL \"" 
	                    	 + ack_url
	                    	 + "\" will schedule a retry");
	        	}
	    	}
	    	else {
	        	request.setRequestMethod("POST");
	    		
	    		// All headers go into one map. The ack value travels as a secret header alongside
	    		// the user agent, MDN and SIM operator.
	    		Map<String, String> requestProperties = new HashMap<String, String>();

	    		requestProperties.put("User-Agent", CoreUtils.getUserAgent(this));
	    		requestProperties.put("X-Talmelix-Secret", notification_ack);
	    		requestProperties.put("X-Talmelix-Mdn", AddressNormalizer.getMdn(this));	
	    		requestProperties.put("X-Talmelix-Sim-Operator", sim_operator);
	    		
	    		request.setRequestProperties(requestProperties);
	    		
		    	int status_code = request.execute();
	
	        	if (status_code == 0) {
	            	nRc = 0; /* don't retry send again */
	            	DebugService.putPref(this, "event_send_notification_ack_success", CoreUtils.formatTime(System.currentTimeMillis()));
	        		
	            	String reg_action = request.getHeaderField("X-Talmelix-RegAction");
	            	// Only a success reply whose X-Talmelix-RegAction header equals "suspend",
	            	// ignoring case, sets the flag; a missing or blank header leaves it false.
	            	if (reg_action != null && !TextUtils.isEmpty(reg_action.trim()) && reg_action.equalsIgnoreCase("suspend")) {
	            		registrationSuspended = true;
	            	}
	         	} 
	        	else {
	        		// The execute status is replaced by the HTTP response code, which alone
	        		// decides between 2 for codes 400 to 499 and a retry for anything else.
	        		status_code = request.getResponseCode();
	        		
		        	if (status_code >= 400 && status_code < 500) {
		            	if (IMSModule.TRACING) {
		            		DebugService.logDebug("IMSNotificationService", "sendMsgServerAck()::: received http return code, " 
		                           + status_code 
		                           + ", will restart registration on boot");
		            	}
	
		            	nRc = 2; /* no point in retrying if server returns one of these http codes (4xx) */
		        	}
		        	else {
		            	if (IMSModule.TRACING) {
		            		DebugService.logDebug("IMSNotificationService", "sendMsgServerAck()::: received http return code, " 
		                           + status_code 
		                           + ", will schedule a retry");
		            	}
		        	}
	        	}
	        }
    	}
    	catch (Exception ex) {
        	if (IMSModule.TRACING) {
        		DebugService.logInfo("IMSNotificationService", "exception in sendMsgServerAck()::: " + ex.toString());
        	}
    	}
    	finally 
    	{
			request.close();
    	}

    	return nRc;
    }


    /**
     * Posts an acknowledgement and then marks the device registered. Like the regid path, it skips
     * an empty ack or a registered device and defers to JobSchedulerService when offline on API 24
     * and up. It keeps its own counter, "ack_send_retry_count", against the same wait list.
     * Roaming or a SIM operator of "UNKNOWN" schedules a retry, and no MDN check is made here.
     */
    @TargetApi(21)
    private void handleSendMsgServerAck2(String notification_ack)
    {
    	if (IMSModule.TRACING) {
    		// the ack is sent as a secret, so its value is not logged
    		DebugService.logDebug("IMSNotificationService", "handleSendMsgServerAck()::: ack=" + (TextUtils.isEmpty(notification_ack) ? "" : "<hidden>"));
    	}
    	
    	if (notification_ack != null && notification_ack.length() != 0 && !isRegistered2(this)) {
     		if (!ConnectivityChangeManager.isConnected(this)) {
     	    	if (IMSModule.TRACING) {
     	    		DebugService.logDebug("IMSNotificationService", "handleSendMsgServerAck()::: device is not connected");
     	    	}
     	    	
    			if (Build.VERSION.SDK_INT >= 24) {
     				JobSchedulerService.setNotifyOnConnection(this);	// retry later once connected to network
    			}
     		}
     		else {
		         String[] time_values = getWaitTimes2();
		         int retry_count = getRetryCount2(this, "ack_send_retry_count");
		        
		    		
		    	if (IMSModule.TRACING) {
		    		DebugService.logDebug("IMSNotificationService", "handleSendMsgServerAck()::: retry_count=" + retry_count);
		    	}
		    		
		    	if (0 == retry_count) {
		    		DebugService.putPref(this, "event_received_notification_ack",  CoreUtils.formatTime(System.currentTimeMillis()));
		    	}
		    	else if (retry_count >= time_values.length) {
		    	    if (IMSModule.TRACING) {
		    	     	DebugService.logDebug("IMSNotificationService", "handleSendMsgServerAck()::: exceeded max number of retries wait now till reboot");
		    	    }
		    	        
		    	    return;
		    	}
		    	else {
		    		DebugService.putPref(this, "event_retry_send_notification_ack",  CoreUtils.formatTime(System.currentTimeMillis()));
		    	}
		    	
		    	if (ConnectivityChangeManager.isRoaming(this)) {
		    		if (IMSModule.TRACING) {
		    			DebugService.logDebug("IMSNotificationService", "handleSendMsgServerAck()::: device is roaming try later");
		    		}
		    		
		            scheduleAckRetry(notification_ack, DurationParser.toMillis(time_values[incrementRetryCount2("ack_send_retry_count")-1]));
		    	}
		    	else {
		    		String sim_operator = AddressNormalizer.getSimOperator(this);
		    		
		    		if (sim_operator.equals("UNKNOWN")) {
			    		if (IMSModule.TRACING) {
			    			DebugService.logDebug("IMSNotificationService", "handleSendMsgServerAck()::: sim operator not available try later");
			    		}
			    		
			            scheduleAckRetry(notification_ack, DurationParser.toMillis(time_values[incrementRetryCount2("ack_send_retry_count")-1]));
		    		}
		    		else {
						// registrationSuspended is meaningful only right after this call, because
						// sendAckToServer both resets and sets it.
						int nRet = sendAckToServer(notification_ack, sim_operator);

						if (nRet == 0) {
							// A suspend reply still marks the device registered but broadcasts the
							// suspend action instead of the registered one.
							if (registrationSuspended) {
								markRegisteredAndBroadcast();
							}
							else {
								markRegistered();
							}
						}
						else if (nRet == 2) {
				    		if (IMSModule.TRACING) {
				    			DebugService.logDebug("IMSNotificationService", "handleSendMsgServerAck()::: stop trying as there is an unrecoverable problem");
				    		}
				    		
				    		return;
						}
						else {
							// Any other result is 1, so the next delay from the wait list is used,
							// for example entry 0 after the first failure.
							scheduleAckRetry(notification_ack, DurationParser.toMillis(time_values[incrementRetryCount2("ack_send_retry_count")-1]));
						}
		    		}
		    	}
     		}
    	}
    }
}
