/*
 * Builds an unmodifiable Set from an object array, rejecting null elements with
 * NullPointerException and duplicates with IllegalArgumentException. toUnmodifiableSet wraps the
 * array in a new Object[] so dispatch receives it as taskList[0].
 */
package app.analytics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

/**
 * Internal utility class to work with Set objects.
 */
public abstract class SetUtils {

  public static Object dispatch(int volumeSize, Object... taskList) {
    switch (volumeSize % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1:
        Object[] varArgs = (Object[]) taskList[0];
        // The HashSet is sized to the array length; equality follows equals and hashCode, so two
        // equal but distinct objects count as duplicates.
        Set<Object> altBeacon = new HashSet<>(varArgs.length);
        for (Object squareId : varArgs) {
          // The null check runs before add, so {a, null} throws NullPointerException on the second
          // element.
          Objects.requireNonNull(squareId);
          // add returns false for an element already present, so {a, b, a} fails on the second a.
          if (!altBeacon.add(squareId)) {

            // The message is text built through CharTransform with a key from MersenneRandom,
            // followed by the duplicate element.
            StringBuilder builder = new StringBuilder();
            short key = (short) (MersenneRandom.nextRandomInt() ^ 0x4b32);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int y = 0;
            while (reader.hasNext()) {
              int next = reader.nextChar();
              CharTransform transform = CharTransform.forCode(next);
              int offset = transform.offset(next);
              chars[y] = transform.encode(offset - (key + key + key + y));
              ++y;
            }
            String elements = new String(chars, 0, y);

            throw new IllegalArgumentException(builder.append(elements).append(squareId).toString());
          }
        }
        // The view wraps the HashSet, so iteration follows hashing, not array order.
        return Collections.unmodifiableSet(altBeacon);
    }
    return null;
  }

  // Converts the objects to an unmodifiable set, rejecting null and duplicate elements
  public static Set toUnmodifiableSet(Object[] x) {
    // Wrapping x keeps the array as one argument instead of spreading its elements over the
    // varargs.
    return (Set) dispatch(194941, new Object[]{x});
  }
}
