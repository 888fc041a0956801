package modules;

import com.facebook.react.ReactPackage;

/** A React Native package of the app: hands its native modules and view managers to the host. */
public interface ModulePackage extends ReactPackage {
}
