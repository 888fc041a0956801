/*
 * Runnable wrapping a ConfigSource; running it sends a fixed key to dispatchEntry, and the 4001
 * case hands the config to EventBridge.Dispatcher.onHostCreate.
 */
package app.log3;

import app.loader2.MersenneRandom;
import app.modules.ConfigSource;
import com.talmelix.callfilter.EventBridge;

public final class ConfigSyncTask implements Runnable {

  public final ConfigSource config;

  public ConfigSyncTask(ConfigSource config) {
    this.config = config;
  }

  @Override
  public final void run() {
    dispatchEntry(460571);
  }

  public Object dispatchEntry(int longVal, Object... instance) {
    // Any other remainder does nothing and returns null.
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001:
            EventBridge.Dispatcher.onHostCreate(config);
            return null;
    }
    return null;
  }
}
