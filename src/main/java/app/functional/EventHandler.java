package app.functional;

/** A no-argument callback shape the Rx defaults implement. */
public interface EventHandler {
}
