/*
 * Holds two int resource constants: one assigned in the static initializer, and the drawable id
 * error_action_icon taken from R.
 */
package resources2;

public abstract class ResourceIds {
    public static final int layoutId;
    public static final int actionIcon = com.talmelix.ecid.R.drawable.error_action_icon;

    static {
        layoutId = 0x7f0800a4;
    }
}
