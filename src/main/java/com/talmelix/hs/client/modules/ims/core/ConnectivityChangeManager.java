package com.talmelix.hs.client.modules.ims.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;

/**
 * This class receives Android network connectivity change notifications and starts a service
 * to process the change.
 */
public class ConnectivityChangeManager extends BroadcastReceiver {

	/**
	 * Check if network connectivity is available.
	 * 
	 * @param context
	 * @return true if network connectivity is available; otherwise false
	 */
	public static boolean isConnected(Context context) {
		
		// Stays null when the connectivity service is unavailable or no network is active, so both
		// cases report not connected.
		NetworkInfo networkInfo = null;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
        	networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        boolean isConnected = false;
        if (networkInfo != null) {
        	isConnected = networkInfo.isConnected();
        	if (IMSModule.tracingEnabled) DebugService.logDebug("core/ConnectivityChangeManager", "isConnected()::: the active network is " + networkInfo + ", is_connected =" + isConnected);
        } else {
        	if (IMSModule.tracingEnabled) DebugService.logDebug("core/ConnectivityChangeManager", "isConnected()::: no network is active");
        }

        return isConnected;
	}

	/**
	 * Check is connected via Wifi
	 * 
	 * @param context
	 * @return true if connected via Wifi; otherwise false
	 */
	public static boolean isOnWifi(Context context) {
		boolean isOnWifi = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
        	NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A Wi-Fi network that is still connecting counts as not on Wi-Fi; only a connected
            // active network of type TYPE_WIFI returns true.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            	isOnWifi = true;
            }
        }
        return isOnWifi;
	}	

	/**
	 * Check is roaming.
	 * 
	 * @param context
	 * @return true is roaming
	 */
	public static boolean isRoaming(Context context) {
		boolean isRoaming = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
        	NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null) {
            	// With no active network this reports not roaming.
            	isRoaming = netInfo.isRoaming();
            }
        }
        return isRoaming;
	}
	
	/**
	 * Receive Android network connectivity change notifications and start service to further process
	 * the change
	 * 
     * @see BroadcastReceiver#onReceive(Context, Intent)
     */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A null intent or missing action is logged and dropped.
		if (intent == null || intent.getAction() == null) {
    		if (IMSModule.tracingEnabled) DebugService.logError("core/ConnectivityChangeManager", "onReceive()::: Intent is null or intent has no action");
    		return;
    	}
		
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			// Reuses the received intent and only sets its component, so the service gets the
			// original CONNECTIVITY_ACTION and extras. Other actions are ignored here.
			context.startService(intent.setComponent(new ComponentName(context.getPackageName(), ConnectivityChangeManagerService.class.getName())));
		}
	}

}
