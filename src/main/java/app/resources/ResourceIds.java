/*
 * Holds one int resource identifier, assigned in a static initializer.
 */
package app.resources;

public abstract class ResourceIds {
    static {
        RESOURCE_ID = 2130969746;
    }

    public static final int RESOURCE_ID;
}
