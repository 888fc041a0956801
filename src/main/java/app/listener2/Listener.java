/*
 * Declares a component that accepts one ListenerTarget, an interface with no methods.
 */
package app.listener2;

public interface Listener {
    void setListener(ListenerTarget target);
    Object dispatch(int code, Object... args);

    public interface ListenerTarget {
    }
}
