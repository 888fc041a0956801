// Stand-in for React Native (the host of the native modules): its bridge and JavaScript engine load
// Android-only native libraries, so it can't run on this JVM. Only the members the app calls.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    /** Call-id dispatch that the app's modules extend: nothing answers here. */
    public Object _᫉ࡣ(int id, Object... args) {
        return null;
    }
}
