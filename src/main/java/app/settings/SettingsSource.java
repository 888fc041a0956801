package app.settings;

import tasks.Task;

/** Hands out the crash reporter's settings once they are loaded. */
public interface SettingsSource {
    Task<SyncConfig> getSession();
}
