package app.valvolix;

/** Hands to the service binder of the age-signals client; it keeps no state. */
public final class ClientListener {
}
