/*
 * Holds the default theme resource id as a static final int.
 */
package app.resources4;

public abstract class ResourceIds {
    public static final int defaultTheme;

    static {
        // Because it is assigned in a static block, it is not a compile-time constant, so callers
        // read it at run time instead of inlining it.
        defaultTheme = 2131951644;
    }
}
