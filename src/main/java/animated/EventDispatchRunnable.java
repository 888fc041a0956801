/*
 * Wraps one event and its owning NodeRegistry as a Runnable, so the event can be handed to
 * NodeRegistry.dispatchEvent on whatever thread runs it.
 */
package animated;

import com.facebook.react.uimanager.events.d_2;

import app.loader2.MersenneRandom;

public final class EventDispatchRunnable implements Runnable {
    public final d_2 event;
    public final NodeRegistry owner;

    public EventDispatchRunnable(NodeRegistry nodeRegistry, d_2 event) {
        this.owner = nodeRegistry;
        this.event = event;
    }

    @Override
    public final void run() {
        dispatch(347711);
    }

    private Object dispatch(int cursor, Object... args) {
        // The event is dispatched only if this remainder equals 4001. Otherwise run() returns and
        // the event is silently dropped.
        switch (cursor % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 4001: {
                NodeRegistry.dispatchEvent(owner, event);
                return null;
            }
        }
        return null;
    }

    public Object route(int code, Object... args) {
        return dispatch(code, args);
    }
}
