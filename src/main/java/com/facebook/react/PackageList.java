package com.facebook.react;

import com.dramefen.SharedPreferencesPackage;
import com.evbetia.CalendarManagerPackage;
import java.util.ArrayList;
import java.util.Arrays;

/** The third-party React Native packages the app carries, as the build lists them for the host. */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new SharedPreferencesPackage(),
                new CalendarManagerPackage()));
    }
}
