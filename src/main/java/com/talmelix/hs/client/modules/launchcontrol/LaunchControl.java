package com.talmelix.hs.client.modules.launchcontrol;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.EventReceiver;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.frontend.WebShell;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.Map;

/**
 * Module controlling the ability to launch the application.
 */
public final class LaunchControl extends BaseModule {
    private static final boolean debugLogging = BuildConfig2.DEBUG;
    private static final boolean defaultEnabled = Boolean.valueOf("true");

    @ScriptAPI
    public static class Api {
        private final long shutdownKey = SystemClock.elapsedRealtime();

        /**
         * Return a key that can be passed into {@link #disableRemoteControl}.
         * @return The shutdownKey.
         */
        @JavascriptInterface
        public String getShutdownKey() {
            return String.valueOf(shutdownKey);
        }

        /**
         * Disable remote control functionality so incoming broadcasts
         * from other apps will not be received.
         * @param key The shutdownKey returned by {@link #getShutdownKey}, followed by "DISABLE".
         */
        @JavascriptInterface
        public void disableRemoteControl(String key) {
            if (!key.equals(shutdownKey + "DISABLE"))
                return;
            Context appContext = ShellApplication.getContext();
            PackageManager pm = appContext.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(appContext, EventReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        @JavascriptInterface
        public void enableRemoteControl() {
            Context appContext = ShellApplication.getContext();
            PackageManager pm = appContext.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(appContext, EventReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        @JavascriptInterface
        public boolean isEnabled() {
            Context appContext = ShellApplication.getContext();
            PackageManager pm = appContext.getPackageManager();
            return isAnyComponentEnabled(pm, getLaunchComponents(appContext));
        }
        @JavascriptInterface
        public void enableLaunch(boolean enable) {
            setLaunchEnabled(enable);
        }

        /**
         * Enable or disable an app component from being launched.
         * @param packageName Name of the package to enable or disable, as top-level Java name.
         * @param className Name of the component class to enable or disable, as single Java class name, within package.
         * @param wantEnabled Whether it should be enabled or disabled.
         */
        @JavascriptInterface
        public void enableComponent(String packageName, String className, boolean wantEnabled) {
            enableComponent(packageName, className, wantEnabled, true);
        }

        /**
         * Enable or disable an app component from being launched.
         * @param packageName Name of the package to enable or disable, as top-level Java name.
         * @param className Name of the component class to enable or disable, as single Java class name, within package.
         * @param wantEnabled Whether it should be enabled or disabled.
         * @param dontKill If true, the running package will not be killed.
         */
        @JavascriptInterface
        public void enableComponent(String packageName, String className, boolean wantEnabled, boolean dontKill) {
            if (debugLogging)
                Log.i("hs/modules/lc", "Trying to " + (wantEnabled ? "enable " : "disable ") + packageName + "/" + className);
            PackageManager pm = ShellApplication.getContext().getPackageManager();
            int enable = wantEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            try {
                pm.setComponentEnabledSetting(new ComponentName(packageName, className), enable, dontKill ? PackageManager.DONT_KILL_APP : 0);
            } catch (SecurityException ex) {
                if (debugLogging)
                    Log.w("hs/modules/lc", "Not allowed to modify the enabled state of " + packageName + "/" + className + ".", ex);
            }
        }

        /**
         * Check whether a component is enabled for launch.
         * @param packageName Name of the package to check, as top-level Java name.
         * @param className Name of the component class to check, as single Java class name, within package.
         */
        @JavascriptInterface
        public boolean isComponentEnabled(String packageName, String className) {
            Context appContext = ShellApplication.getContext();
            ComponentName component = new ComponentName(packageName, className);
            return isAnyComponentEnabled(appContext.getPackageManager(), new ComponentName[] { component });
        }
    }

    public LaunchControl(CoreFacade core) {
        super("launchcontrol", core);
    }

    @Override
    public void onAppCreate() {
        registerBackground();
    }

    @Override
    public void processPropertyStrings(Map<String, String> strings) {
        String newState = strings.get("app-launch-enabled");
        if (newState == null)
            return;
        setLaunchEnabled(!newState.equals("false"));
    }

    static ComponentName[] getLaunchComponents(Context appContext) {
        final Class<?>[] classes = { WebShell.class };
        ComponentName[] components = new ComponentName[classes.length];
        for (int i = 0; i < classes.length; ++i)
            components[i] = new ComponentName(appContext, classes[i]);
        return components;
    }

    static boolean isAnyComponentEnabled(PackageManager pm, ComponentName[] components) {
        for (ComponentName component : components) {
            boolean enabled;
            switch (pm.getComponentEnabledSetting(component)) {
            case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                enabled = defaultEnabled;
                break;
            default:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                enabled = false;
                break;
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                enabled = true;
                break;
            }
            if (enabled)
                return true;
        }
        return false;
    }

    static void setLaunchEnabled(boolean enabled) {
        Context appContext = ShellApplication.getContext();
        PackageManager pm = appContext.getPackageManager();
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        ComponentName[] components = getLaunchComponents(appContext);
        if (enabled == isAnyComponentEnabled(pm, components)) {
            // Nothing to change.
            if (debugLogging)
                Log.i("hs/modules/lc", "Launch state is already set");
            return;
        }
        if (!enabled) {
            // Disable launch.
            if (debugLogging)
                Log.i("hs/modules/lc", "Disabling launch");
            // Hide all the notifications.
            nm.cancelAll();
            for (int i = 0, e = components.length; i < e; ++i)
                pm.setComponentEnabledSetting
                        (components[i], PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            // Enable launch.
            if (debugLogging)
                Log.i("hs/modules/lc", "Enabling launch");
            for (int i = 0, e = components.length; i < e; ++i)
                pm.setComponentEnabledSetting
                        (components[i], PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void registerBackground() {
        setBackgroundAPI(new Api());
    }

    @Override
    public void registerForeground() {
        setForegroundAPI(new Api());
    }
}
