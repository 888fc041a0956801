package app.mode;

/** The mode a connection runs in; feature gates are asked per mode. */
public interface ConnectionMode {
}
