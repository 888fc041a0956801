// Stand-in for React Native (the host of the native modules): its bridge and JavaScript engine load
// Android-only native libraries, so it can't run on this JVM. Only the members the app calls.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** An event of a native view, sent to the JavaScript side by name with its data. */
public abstract class Event<T> {
    private final int surfaceId;
    private final int viewTag;

    protected Event(int surfaceId, int viewTag) {
        this.surfaceId = surfaceId;
        this.viewTag = viewTag;
    }

    public abstract String getEventName();

    protected WritableMap getEventData() {
        return null;
    }

    public short getCoalescingKey() {
        return 0;
    }
}
