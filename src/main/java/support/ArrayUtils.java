/*
 * Makes an array ready to hold a given number of elements. resize forwards to resizeImpl, where
 * case 1 either returns a new array of the same runtime component type when the input is too
 * short, or returns the input itself.
 */
package support;

import java.lang.reflect.Array;

import app.loader2.MersenneRandom;

public abstract class ArrayUtils {
    public static Object resizeImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          Object[] array = (Object[])args[0];
          int size = (Integer)args[1];
          // Example: length 2 with size 3 returns a fresh length-3 array, and the old contents are
          // not copied into it. Length 5 with size 3 writes null at index 3 and returns the same
          // array. Equal lengths return the input untouched.
          if ((array).length < size) {
            array = ((Object[])Array.newInstance((array).getClass().getComponentType(), size));
          } else if ((array).length > size) {
            (array)[size] = null;
          }
          return array;
        }
        default:
        return null;
      }
    }

    public static Object[] resize(Object[] array, int size) {
      return (Object[])resizeImpl(246241, array, size);
    }
}
