// Stand-in for React Native (the host of the native modules): its bridge and JavaScript engine load
// Android-only native libraries, so it can't run on this JVM. Only the members the app calls.
package com.facebook.react;

import android.app.Application;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.ArrayList;
import java.util.List;

/** The app's host: which packages it carries, and the modules they make for a context. */
public abstract class ReactNativeHost {
    private final Application application;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public abstract List<ReactPackage> getPackages();

    public abstract boolean getUseDeveloperSupport();

    public String getJSMainModuleName() {
        return "index";
    }

    /** Asks every package for its modules and registers them with the context, as the host does on start. */
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
                modules.add(module);
            }
        }
        return modules;
    }
}
