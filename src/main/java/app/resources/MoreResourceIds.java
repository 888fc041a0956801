/*
 * Holds three int resource identifiers, assigned in a static initializer.
 */
package app.resources;

public abstract class MoreResourceIds {
    static {
        FIRST_ID = 2131165435;
        SECOND_ID = 2131165436;
        THIRD_ID = 2131165437;
    }

    public static final int FIRST_ID;
    public static final int SECOND_ID;
    public static final int THIRD_ID;
}
