/*
 * Aliases the layout resource R.layout.activity_application_loader under the constant name
 * layoutMain.
 */
package app.resourceids;

public abstract class LayoutResources {

  public static final int layoutMain = R.layout.activity_application_loader;
}
