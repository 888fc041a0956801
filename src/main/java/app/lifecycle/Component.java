package app.lifecycle;

/** The part a closeable handle was provisioned for. */
public interface Component {
}
