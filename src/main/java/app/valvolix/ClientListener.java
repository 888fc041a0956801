package app.valvolix;

/** Told about the service binder's client connecting and disconnecting. */
public interface ClientListener {
}
