package com.talmelix.hs.client.modules;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.EventReceiver;
import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.frontend.WebShell;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.Map;

public final class LaunchControl extends ModuleBase {

	public LaunchControl(ModuleHost host) {
		super("launchcontrol", host);
	}

	/**
	 * DEFAULT counts as enabled, so a component never set explicitly reports enabled. An empty
	 * array gives false.
	 */
	static boolean isAnyEnabled(PackageManager packageManager, ComponentName[] components) {
		boolean enabled = false;
		for (ComponentName component : components) {
			switch (packageManager.getComponentEnabledSetting(component)) {
			case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
			case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
				enabled = true;
				break;
			}
			if (enabled)
				break;
		}
		return enabled;
	}

	static ComponentName[] getComponentNames(Context context) {
		Class<?>[] classes = {
				WebShell.class,
		};
		ComponentName[] components = new ComponentName[classes.length];
		for (int i = 0; i < components.length; ++i)
			components[i] = new ComponentName(context, classes[i]);
		return components;
	}

	@Override
	public void applySettings(Map<String, String> settings) {
		// Only the literal "false" disables launch. Any other value enables it. A missing key
		// leaves the state unchanged.
		String launchEnabled = settings.get("app-launch-enabled");
		if (launchEnabled != null)
			setLaunchEnabled(!launchEnabled.equals("false"));
	}

	static void setLaunchEnabled(boolean enabled) {
		Context context = ShellApplication.getContext();
		PackageManager packageManager = context.getPackageManager();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		ComponentName[] components = getComponentNames(context);
		boolean currentEnabled = isAnyEnabled(packageManager, components);
		// Returns early when the state already matches. Because one enabled component counts as
		// enabled, a partly enabled set ignores an enable request.
		if (enabled == currentEnabled)
			return;
		if (!enabled) {
			// Notifications are cancelled before the launch components are disabled.
			notificationManager.cancelAll();
			for (ComponentName component : components)
				packageManager.setComponentEnabledSetting(
						component,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
		} else {
			for (ComponentName component : components)
				packageManager.setComponentEnabledSetting(
						component,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
		}
	}

	@Override
	public void onForeground() {
		setForegroundAPI(new Api());
	}

	@Override
	public void onBackground() {
		setBackgroundAPI(new Api());
	}

	@Override
	public void onLoad() {
		// Loading registers only the background API.
		onBackground();
	}

	@ScriptAPI
	public static class Api {
		/**
		 * Each Api instance has its own key, taken from elapsed time since boot when it is
		 * created. A new instance on every foreground or background switch gets a new key.
		 */
		private final long startTime = SystemClock.elapsedRealtime();

		@JavascriptInterface
		public void disableRemoteControl(String shutdownKey) {
			// The caller must send getShutdownKey() plus "DISABLE". For example, start time 123456
			// needs "123456DISABLE". A null key throws NullPointerException.
			if (shutdownKey.equals(startTime + "DISABLE")) {
				Context context = ShellApplication.getContext();
				ComponentName component = new ComponentName(context, EventReceiver.class);
				context.getPackageManager().setComponentEnabledSetting(
						component,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}
		}

		@JavascriptInterface
		public void enableComponent(String packageName, String className, boolean enable) {
			enableComponent(packageName, className, enable, true);
		}

		@JavascriptInterface
		public void enableComponent(String packageName, String className, boolean enable, boolean keepAlive) {
			PackageManager packageManager = ShellApplication.getContext().getPackageManager();
			try {
				int state = enable
						? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
				// Without DONT_KILL_APP, the package manager may stop the target app's process.
				int temporary = keepAlive
						? PackageManager.DONT_KILL_APP
						: 0;
				packageManager.setComponentEnabledSetting(
						new ComponentName(packageName, className),
						state,
						temporary);
			} catch (SecurityException pe) {
			}
		}

		@JavascriptInterface
		public void enableLaunch(boolean enable) {
			setLaunchEnabled(enable);
		}

		@JavascriptInterface
		public void enableRemoteControl() {
			Context context = ShellApplication.getContext();
			ComponentName component = new ComponentName(context, EventReceiver.class);
			context.getPackageManager().setComponentEnabledSetting(
					component,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		}

		@JavascriptInterface
		public String getShutdownKey() {
			return String.valueOf(startTime);
		}

		@JavascriptInterface
		public boolean isComponentEnabled(String packageName, String className) {
			Context context = ShellApplication.getContext();
			ComponentName component = new ComponentName(packageName, className);
			// Checks one component with the same rule, so a component in DEFAULT state reports
			// true.
			return isAnyEnabled(context.getPackageManager(), new ComponentName[] { component });
		}

		@JavascriptInterface
		public boolean isEnabled() {
			Context context = ShellApplication.getContext();
			return isAnyEnabled(context.getPackageManager(), getComponentNames(context));
		}
	}
}
