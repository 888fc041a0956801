/*
 * Holds two arrays of numeric attribute IDs and a set of int index constants; the values zero to
 * six span exactly the seven slots of styleableAttrIds, while zero and one span the two slots of
 * themeAttrIds.
 */
package app.attrs;

public abstract class StyleableAttrs {
  public static final int[] themeAttrIds = new int[]{2130969428, 2130969856};

  public static final int[] styleableAttrIds =
      new int[]{16842931, 2130969440, 2130969441, 2130969442, 2130969491, 2130969501, 2130969502};

  public static final int firstIndex = 0;

  public static final int secondIndex =
      1;

  public static final int zeroIndex =
      0;

  public static final int oneIndex =
      1;

  public static final int twoIndex =
      2;

  public static final int threeIndex =
      3;

  public static final int fourIndex =
      4;

  public static final int fiveIndex =
      5;

  public static final int sixIndex =
      6;
}
