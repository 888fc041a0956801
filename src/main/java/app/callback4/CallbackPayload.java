package app.callback4;

/** What a Callback2 receives. */
public interface CallbackPayload {
}
