/*
 * Holds one integer layout resource identifier as a compile-time constant.
 */
package app.resources2;

public abstract class LayoutIds {

  public static final int layoutMain = 2131689473;
}
