package app.settings;

/** The crash reporter's settings as last fetched. */
public final class SyncConfig {
}
