/*
 * Tests whether a SparseArray holds a key; hasKey routes through dispatch by op code, and dispatch
 * returns null when the op's remainder matches no case.
 */
package app.analytics;

import android.util.SparseArray;

import app.loader2.MersenneRandom;

/**
 * Internal utility class to work with SparseArray objects.
 */
public abstract class SparseArrayUtils {


  public static Object dispatch(int isWavelengthOffset, Object... activeSample) {
    switch (isWavelengthOffset % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1:
        // The key arrives boxed as an Integer in activeSample[1], and the boolean result is boxed
        // for hasKey to unbox.
        return ((SparseArray) activeSample[0]).contains((Integer) activeSample[1]);
    }
    return null;
  }







  public static boolean hasKey(SparseArray sparseArray, int key) {
    return (Boolean) dispatch(312931, sparseArray, key);
  }
}
