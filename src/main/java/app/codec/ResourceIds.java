/*
 * Holds one fixed resource identifier, assigned in a static initializer.
 */
package app.codec;

public abstract class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2131951733;
    }
}
