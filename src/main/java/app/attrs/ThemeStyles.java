/*
 * Aliases the style resource R.style.themeId, which is separate from R.attr.themeId despite the
 * shared name.
 */
package app.attrs;

public abstract class ThemeStyles {

  public static final int styleId = R.style.themeId;
}
