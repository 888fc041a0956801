/*
 * Pairs two arrays of attribute identifiers with named index constants. attrZero through attrTwo
 * select the three positions of styleableAttrs. valueZero through valueEleven select positions 0
 * to 11 of styleableValues, which holds thirteen entries. Code reading a styled attribute set
 * built from one of these arrays would use the matching constant to pick the value at that
 * position.
 */
package app.resources2;

public abstract class StyleableIds {

  public static final int attrZero = 0;

  public static final int attrOne = 1;

  public static final int attrTwo = 2;

  public static final int valueZero = 0;

  public static final int valueOne = 1;

  public static final int valueTwo = 2;

  public static final int valueThree = 3;

  public static final int valueFour = 4;

  public static final int valueFive = 5;

  public static final int valueSix = 6;

  public static final int valueSeven = 7;

  public static final int valueEight = 8;

  public static final int valueNine = 9;

  public static final int valueTen = 10;

  public static final int valueEleven = 11;

  public static final int[] styleableAttrs = {
        2130970060,
        2130970061,
        2130970062,
  };

  public static final int[] styleableValues = {
        2130970063,
        2130970064,
        2130970065,
        2130970066,
        2130970067,
        2130970068,
        2130970069,
        2130970070,
        2130970071,
        2130970072,
        2130970073,
        2130970074,
        2130970075,
  };
}
