/*
 * Holds four integer string resource identifiers as compile-time constants for lookup elsewhere.
 */
package app.resources2;

public abstract class StringIds {

  public static final int stringFirst = 2131951960;
  public static final int stringSecond = 2131951961;
  public static final int stringThird = 2131951962;
  public static final int stringFourth = 2131951964;
}
