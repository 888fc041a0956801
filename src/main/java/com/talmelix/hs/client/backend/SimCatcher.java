package com.talmelix.hs.client.backend;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.Logger;

/**
 * Handle a broadcast intent from the system, telling us the current state of the
 * SIM card.
 */
public final class SimCatcher extends BroadcastReceiver {
	private static final String TAG = "hs/catcher/sim";

	private static class SimHandler implements Runnable {
		Context context;
		Bundle extras;

		public SimHandler(Context context, Bundle extras) {
			this.context = context;
			this.extras = extras;
		}

		@Override
		public void run() {
			Logger.info(TAG, "SimHandler Thread running.");
			Intent intent = new Intent(context, ShellService.class);
			intent.putExtras(extras);
			intent.putExtra("com.talmelix.ecid.service", 15);
			intent.putExtra("com.talmelix.ecid.reason", "sim");

			if (!ServiceLauncher.start(context, intent)) {
				SimCatcher.logSimSetting();
			}
			Logger.info(TAG, "SimHandler Thread finished.");
		}
	}

	private void startHandler(Context context, Bundle extras) {
		(new Thread(new SimHandler(context, extras))).start();
	}

	/**
	 * Display the current state of our BroadcastReceiver, so we can verify
	 * proper operation.
	 */
	public static void logSimSetting() {
		Context context = ShellApplication.getContext(); 
		PackageManager pm = context.getPackageManager();
		ComponentName catcher = new ComponentName(context, SimCatcher.class);
		int current = pm.getComponentEnabledSetting(catcher);
		Logger.info(TAG, "simCatcher: current setting is " + describeSetting(current));
	}

	/**
	 * Describe a component enabled setting.
	 */
	static String describeSetting(int i) {
		switch (i) {
		case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
			return "default";
		case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
			return "disabled";
		case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
			return "enabled";
		default:
			break;
		}
		return Integer.toString(i);
	}

	/**
	 * Pass a SIM state change on to the service from a separate thread.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			Logger.warning(TAG, "SimCatcher.onReceive: null Intent");
			return;
		}
		String action = AppUtils.getAction(intent);
		if (action == null) {
			Logger.warning(TAG, "SimCatcher.onReceive: null action in the Intent");
			return;
		}
		if (!action.equals("android.intent.action.SIM_STATE_CHANGED")) {
			Logger.warning(TAG, "SimCatcher.onReceive: Ignoring SIM action: " + action);
			return;
		}
		Logger.info(TAG, "SIM Catcher received: " + action);
		Bundle extras = intent.getExtras();
		if (extras == null) {
			Logger.warning(TAG, "SimCatcher.onReceive: Ignoring null extras (original) bundle");
			return;
		}
		startHandler(context, extras);
	}
}
