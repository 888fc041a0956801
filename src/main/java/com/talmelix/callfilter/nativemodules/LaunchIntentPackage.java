/*
 * Registers LaunchIntentModule with React Native as this package's only native module and supplies
 * no view managers.
 */
package com.talmelix.callfilter.nativemodules;

import modules.ModulePackage;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LaunchIntentPackage implements ModulePackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        List nativeModules = new ArrayList<>();
        nativeModules.add(new LaunchIntentModule(reactContext));
        return nativeModules;
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
