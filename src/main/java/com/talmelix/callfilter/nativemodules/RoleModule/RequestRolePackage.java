/*
 * Adds RequestRoleModule to React Native's module list and contributes no view managers.
 */
package com.talmelix.callfilter.nativemodules.RoleModule;

import modules.ModulePackage;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestRolePackage implements ModulePackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        List modules = new ArrayList<>();
        modules.add(new RequestRoleModule(reactContext));
        return modules;
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
