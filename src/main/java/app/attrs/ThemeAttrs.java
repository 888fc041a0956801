/*
 * Exposes the attribute resource R.attr.themeId as the int constant themeId.
 */
package app.attrs;

public abstract class ThemeAttrs {
  public static final int themeId = R.attr.themeId;
}
