/*
 * Holds three view ids copied from the generated R.id constants into static fields for lookups
 * elsewhere.
 */
package app.resids;

public abstract class ResourceIds {
    public static final int firstId = R.id.textView;
    public static final int secondId = R.id.scanButton;
    public static final int thirdId = R.id.switchWidget;
}
