/*
 * Aliases two separate string resources, appName and app_name, as int constants.
 */
package app.resourceids;

public abstract class StringResources {

  public static final int stringAppName = R.string.appName;

  public static final int stringAppLabel = R.string.app_name;
}
