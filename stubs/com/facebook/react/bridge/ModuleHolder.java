// Stand-in for React Native (the host of the native modules): its bridge and JavaScript engine load
// Android-only native libraries, so it can't run on this JVM. Only the members the app calls.
package com.facebook.react.bridge;

/** Holds one module the host made, under its name. */
public class ModuleHolder {
    private final NativeModule module;

    public ModuleHolder(NativeModule module) {
        this.module = module;
    }

    public String getName() {
        return module.getName();
    }

    public NativeModule getModule() {
        return module;
    }
}
