package app.events5;

/** What a call event handler is handed. */
public interface EventOutput {
}
