package app.messages;

/** Receives log messages to keep with the next crash report. */
public interface MessageHandler {
    void onMessage(String message);
}
