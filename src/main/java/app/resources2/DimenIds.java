/*
 * Holds two integer dimension resource identifiers as compile-time constants.
 */
package app.resources2;

public abstract class DimenIds {

  public static final int dimenFirst = 2131231699;
  public static final int dimenSecond = 2131231700;
}
