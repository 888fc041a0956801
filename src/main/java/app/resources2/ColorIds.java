/*
 * Holds four integer color resource identifiers as compile-time constants for lookup elsewhere.
 */
package app.resources2;

public abstract class ColorIds {

  public static final int colorFirst = 2131558557;
  public static final int colorSecond = 2131558558;
  public static final int colorThird = 2131558559;
  public static final int colorFourth = 2131558563;
}
