/*
 * Describes a service by package and class name plus an explicit flag, for use as an
 * equality-based key. equals compares package, class, component name and explicit. hashCode hashes
 * those same values together with the constant 4225, so equal identities hash equally. toString
 * gives the package name, or the flattened component name when the package is null. The
 * constructor sets componentName to null and bindFlags to 4225 whatever arguments it receives.
 */
package app.connect2;

import android.content.ComponentName;

import app.loader2.MersenneRandom;

public final class ServiceIdentity {
    public final String packageName;
    public final ComponentName componentName;
    public final String className;
    public final int bindFlags;
    public final boolean explicit;

    private Object invoke(int selector, Object... os) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return packageName;
            case 2:
                return className;
            case 3:
                return componentName;
            case 4:
                return explicit;
            case 1861:
                Object obj = os[0];
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof ServiceIdentity)) {
                    return false;
                }
                ServiceIdentity serviceIdentity = (ServiceIdentity) obj;
                // bindFlags is not compared, and Objects2.equal is used so that null fields such
                // as componentName can be compared.
                return Objects2.equal(packageName, serviceIdentity.packageName) && Objects2.equal(className, serviceIdentity.className) && Objects2.equal(componentName, serviceIdentity.componentName) && explicit == serviceIdentity.explicit;
            case 2824:
                // The literal 4225 is hashed instead of the bindFlags field. Every instance the
                // constructor builds holds that same value.
                return Objects2.hash(packageName, className, componentName, 4225, Boolean.valueOf(explicit));
            case 4900:
                // packageName has passed checkNotEmpty in the constructor, so the component-name
                // branch runs only when packageName is null.
                if (packageName != null) {
                    return packageName;
                }
                Preconditions.checkNotNull(componentName);
                return componentName.flattenToString();
            default:
                return null;
        }
    }

    public ServiceIdentity(String packageName, String className, int i, boolean explicit) {
        Preconditions.checkNotEmpty(packageName);
        this.packageName = packageName;
        Preconditions.checkNotEmpty(className);
        this.className = className;
        // componentName is null for every instance built by this constructor, so it matches in
        // equals only against another null.
        this.componentName = null;
        this.bindFlags = 4225;
        this.explicit = explicit;
    }

    public Object dispatch(int selector, Object... os) {
        return invoke(selector, os);
    }

    public final String getPackageName() {
        return (String) invoke(0xC865);
    }

    public final String getClassName() {
        return (String) invoke(0x42614);
    }

    public final ComponentName getComponentName() {
        return (ComponentName) invoke(0x49E51);
    }

    public final boolean isExplicit() {
        return (boolean) invoke(0x4DA70);
    }

    @Override
    public final String toString() {
        return (String) invoke(0x2F896);
    }

    @Override
    public final boolean equals(Object obj) {
        return (boolean) invoke(0x28885, obj);
    }

    @Override
    public final int hashCode() {
        return (int) invoke(0x72A96);
    }
}
