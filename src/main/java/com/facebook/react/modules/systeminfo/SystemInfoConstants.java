/*
 * Builds the CONSTANTS map once, during class initialisation, from four key–value pairs whose
 * values are 0, 81, 4 and null; each key string is decoded at runtime with a short key taken from
 * a loader helper.
 */
package com.facebook.react.modules.systeminfo;

import app.types.Pair2;
import app.types.PairFactory;

import maps.MapBuilder;

import java.util.Map;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongStore;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;

public final class SystemInfoConstants {
  public static final SystemInfoConstants INSTANCE = new SystemInfoConstants();
  public static final Map CONSTANTS;

  static {
    Integer firstValue = 0;
    Pair2 first = PairFactory.of(ReflectionUtils.decode("", (short) (LongStore.value() ^ 0xffffcf64)), firstValue);
    Integer secondValue = 81;
    short key = (short) (SeedTable.seed() ^ 0x7562);
    // The array is sized by the encoded string's char count, which bounds how many code points the
    // reader can yield, so i ends as the count of filled slots.
    int[] codes = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int i = 0;
    // Decodes the key name one character at a time.
    while (reader.hasNext()) {
      int codePoint = reader.next();
      CharTransform transform = CharTransform.forChar(codePoint);
      // Each code point is mapped into its transform's code space, shifted by the key XOR its
      // position, then mapped back to a character.
      codes[i] = transform.fromCode((key ^ i) + transform.toCode(codePoint));
      i++;
    }
    Pair2 second = PairFactory.of(new String(codes, 0, i), secondValue);
    Integer thirdValue = 4;
    Pair2 third = PairFactory.of(ReflectionUtils.decodePair("", (short) (SeedRandom.nextInt2() ^ 0x4b5d),
        (short) (SeedRandom.nextInt2() ^ 0x2cfc)), thirdValue);
    short key2 = (short) (SeedGenerator.next() ^ 0x58ab);
    int[] codes2 = new int["".length()];
    StringCharReader reader2 = new StringCharReader("");
    int index = 0;
    while (reader2.hasNext()) {
      int codePoint = reader2.next();
      CharTransform transform = CharTransform.forChar(codePoint);
      // Unlike the first loop, the shift here is twice key2 plus the position rather than an XOR
      // of key and position.
      codes2[index] = transform.fromCode(key2 + key2 + index + transform.toCode(codePoint));
      index++;
    }
    CONSTANTS = MapBuilder.mapOf(first, second, third, PairFactory.of(new String(codes2, 0, index), null));
  }
}
