/*
 * Process-wide holder of the current SettingsParcel. getInstance creates a single ConfigHolder
 * lazily under the class lock, getConfig reads the config field, and updateConfig replaces it. A
 * null update resets the field to DEFAULT_CONFIG. A non-null update is accepted only when no
 * config is set yet or its version is strictly higher, so equal or older versions are dropped.
 */
package app.connect2;

import app.loader2.MersenneRandom;

public final class ConfigHolder {
  public static final SettingsParcel DEFAULT_CONFIG = new SettingsParcel(0, false, false, 0, 0);
  public static ConfigHolder instance;
  public SettingsParcel config;

  public static ConfigHolder getInstance() {
    return (ConfigHolder) invokeStatic(297545, new Object[0]);
  }

  // Maps the method key onto its case; unknown keys yield null.
  public static Object invokeStatic(int method, Object... args) {
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 5:
        java.lang.Object obj = ConfigHolder.class;
        {
          // Locking on the class object makes the null check and the creation atomic, so
          // concurrent first callers share one instance.
          synchronized (obj) {
            if (instance == null) {
              instance = new ConfigHolder();
            }
            return instance;
          }
        }
      default:
        return null;
    }
  }

  // Maps the method key onto its case; unknown keys yield null.
  private Object invoke(int method, Object... args) {
    Object result = null;
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 1:
        result = config;
        break;
      case 2:
        SettingsParcel newConfig = (SettingsParcel) args[0];
        {
          synchronized (this) {
            if (newConfig == null) {
              config = DEFAULT_CONFIG;
              // break leaves the switch from inside the synchronized block, which releases the
              // lock, and result stays null for updates.
              break;
            }
            // Only a config with a higher version replaces the current one.
            SettingsParcel currentConfig = config;
            // Example: with current version 3, a new version 3 keeps the current config, while a
            // new version 4 replaces it.
            if (currentConfig == null || currentConfig.getVersion() < newConfig.getVersion()) {
              config = newConfig;
              break;
            }
          }
          break;
        }
    }
    return result;
  }

  public SettingsParcel getConfig() {
    return (SettingsParcel) invoke(312931, new Object[0]);
  }

  public final void updateConfig(SettingsParcel newConfig) {
    invoke(148772, newConfig);
  }

  public Object dispatch(int method, Object... args) {
    return invoke(method, args);
  }
}
