/*
 * Re-exports three view ID resources from R as int constants.
 */
package app.resourceids;

public abstract class IdResources {

  public static final int idContainer = R.id.container;

  public static final int idTitle = R.id.title;

  public static final int idSubtitle = R.id.subtitle;
}
