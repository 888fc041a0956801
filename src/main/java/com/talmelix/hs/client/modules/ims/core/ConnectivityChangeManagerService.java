/*
 * Runs on the IntentService worker thread for each connectivity intent that
 * ConnectivityChangeManager forwards, and turns a newly connected Wi-Fi, mobile or high-priority
 * mobile network into one actionConnectivityAvailable broadcast to IDMLBroadcastReceiver. The
 * active network's type picks a per-type key. A timestamp stored under that key in the "ims_prefs"
 * preferences limits the broadcast to one per key per minute. JobSchedulerService reads and writes
 * the same keys, so a broadcast from either class holds back the other for that network type.
 */
package com.talmelix.hs.client.modules.ims.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.idml.IDMLBroadcastReceiver;

/**
 * This class receives Android network connectivity change notifications and processes them.
 */
public class ConnectivityChangeManagerService extends IntentService {
    
    /**
     * The string names the worker thread that IntentService creates; intents are handled on it one
     * at a time, in arrival order.
     */
    public ConnectivityChangeManagerService() {
    	super("core/ConnectivityChangeManagerService");
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Any exception, including one from initialization or the system services, is logged only
		// when tracing is on and is otherwise dropped, so one bad intent does not end the handling
		// of later ones.
		try {
			// ensure module is initialized when app is restarting
			IMSModule.initialize(this);
			
			if (intent == null || intent.getAction() == null) {
	    		if (IMSModule.tracingEnabled) DebugService.logError("core/ConnectivityChangeManagerService", "onHandleIntent()::: Intent is null or intent has no action");
	    		return;
	    	}
	    	
			String action = intent.getAction();
			if (IMSModule.tracingEnabled) DebugService.logDebug("core/ConnectivityChangeManagerService", "onHandleIntent(action=" + action + ")");
	    	
	    	if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
	    		Intent broadcastIntent = null;
	    		String actionToBroadcast = null;
				
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		        // A missing manager or no active network leaves actionToBroadcast null, so nothing
		        // is sent.
		        NetworkInfo networkInfo = (connectivityManager == null) ? null : connectivityManager.getActiveNetworkInfo();
		        if (networkInfo != null) {
		        	
		        	if (IMSModule.tracingEnabled) {
		        		NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
		        		NetworkInfo.State state = networkInfo.getState();
						String networkInfoStr =
	    		    	 "Network Info\n"
	    		       + "    network type=\"" +  networkInfo.getTypeName() + "\"\n"
	    		       + "    isConnected=\"" + networkInfo.isConnected() + "\"\n"
	    		       + "    isAvailable=\"" + networkInfo.isAvailable() + "\"\n"
	    		       + "    isConnectedOrConnecting=\"" + networkInfo.isConnectedOrConnecting() + "\"\n"
	    		       + "    getExtraInfo=\"" + networkInfo.getExtraInfo() + "\"\n"
	    		       + "    getReason=\"" + networkInfo.getReason() + "\"\n"
	    		       + "    isFailover=\"" + networkInfo.isFailover() + "\"\n"
	    		       + "    isRoaming=\"" + networkInfo.isRoaming() + "\"\n"
	    		       + "    detailedState=\"" + detailedState.toString() + "\"\n"
	    		       + "    state=\"" + state.toString() + "\"\n";
		        		DebugService.logDebug("core/ConnectivityChangeManagerService", "onHandleIntent()::: " + networkInfoStr);
		        	}
		        	
	        		// Only a network whose state is exactly CONNECTED picks a key; a connecting or
	        		// disconnected network, and any type not listed here, fall through with no
	        		// key.
	        		switch (networkInfo.getType()) {

	        		case ConnectivityManager.TYPE_MOBILE_HIPRI:
	        			if (networkInfo.getState() == NetworkInfo.State.CONNECTED ) {
		        			actionToBroadcast = IMSModule.actionMobileHiPriAvailable;
	        			}
	        			break;
	        			
	        		case ConnectivityManager.TYPE_WIFI:
	        			if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
		        			actionToBroadcast = IMSModule.actionWifiAvailable;
	        			}
	        			break;
	        			
		        	case ConnectivityManager.TYPE_MOBILE:
		        		if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
		        			actionToBroadcast = IMSModule.actionMobileAvailable;
		        		}
		        		break;
		        	
		        	default:
		        		break;
		        	}
		        }
		        
				if (actionToBroadcast != null) {
					// broadcast each action at most once per minute
					SharedPreferences sharedPreferences = getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
					// A key that was never written reads as 0, so the first broadcast for it
					// passes. Example: with 1,000,000 ms stored, a time of 1,050,000 gives
					// 1,060,000 < 1,050,000, which is false, so the broadcast is suppressed; from
					// 1,060,001 on it passes.
					long limit = sharedPreferences.getLong(actionToBroadcast, 0L);
					if (limit + 60000L < System.currentTimeMillis()) {
						if (IMSModule.tracingEnabled) DebugService.logDebug("core/ConnectivityChangeManagerService", "onHandleIntent()::: sending local broadcast action = \"" + actionToBroadcast + "\"");
						// commit() stores the new timestamp synchronously before the broadcast
						// goes out.
						sharedPreferences.edit().putLong(actionToBroadcast, System.currentTimeMillis()).commit();
						broadcastIntent = new Intent(this, IDMLBroadcastReceiver.class);
						// Whatever the network type, the receiver gets the same generic action;
						// the type only selects which throttle key is checked.
						broadcastIntent.setAction(IMSModule.actionConnectivityAvailable);
			    		sendBroadcast(broadcastIntent);
					} else {
						if (IMSModule.tracingEnabled) DebugService.logDebug("core/ConnectivityChangeManagerService", "onHandleIntent()::: not sending local broadcast action = \"" + actionToBroadcast + "\" since it is within limit");
					}
				}
	    	}
	    	
		} catch (Exception e) {
			if (IMSModule.tracingEnabled) DebugService.logInfo("core/ConnectivityChangeManagerService", "exception in onHandleIntent()::: " + e.toString());
		}
	}

}
