/*
 * A Closeable handle with no behaviour of its own. The constructor discards both arguments, the
 * create path returns the shared EMPTY instance, and close routes through closeImpl, which returns
 * null in every branch.
 */
package app.lifecycle;

import java.io.Closeable;

import app.loader2.MersenneRandom;

public final class CloseableHandle implements Closeable {
    /**
     * One shared instance, built with false and null; because no state is stored, every handle
     * behaves the same.
     */
    public static final CloseableHandle EMPTY = new CloseableHandle(false, null);

    public CloseableHandle(boolean _provision, HandleOwner _owner) {
    }

    @Override
    public final void close() {
        closeImpl(42356);
    }

    public static CloseableHandle create(boolean _provision, Component _component) {
        // Boxes the flag so it fits the Object varargs; the matching case unboxes it again.
        return (CloseableHandle) createImpl(82083, Boolean.valueOf(_provision), _component);
    }

    public Object invoke(int _methodId, Object... _params) {
        return closeImpl(_methodId, _params);
    }

    // Dispatches on the method id modulo a runtime key; always hands out the shared empty handle.
    public static Object createImpl(int _methodId, Object... _params) {
        int index = _methodId % (0x98f7091c ^ MersenneRandom.next());
        switch (index) {
            case 3:
                // A non-Boolean first argument or a non-Component second argument throws
                // ClassCastException before EMPTY is returned.
                boolean _provision = ((Boolean) _params[0]).booleanValue();
                Component _component = (Component) _params[1];
                return EMPTY;
            default:
                return null;
        }
    }

    /**
     * Both branches return null, so close has no effect whatever the id.
     */
    private Object closeImpl(int _methodId, Object... _params) {
        int index = _methodId % (0x98f7091c ^ MersenneRandom.next());
        switch (index) {
            case 1316:
                return null;
            default:
                return null;
        }
    }
}
