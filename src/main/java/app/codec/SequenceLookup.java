package app.codec;

import app.loader2.MersenneRandom;

public abstract class SequenceLookup {
  public static int lookup(int index) {
    return (Integer) dispatch(61561, index);
  }

  public static Object dispatch(int id, Object... args) {
    switch(id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1:
        int index = (Integer)args[0];
        int[] values = new int[]{1, 2, 3, 4, 5, 6};

        // Returns the value whose zero-based position matches the index, or the first value if none does.
        for(int position = 0; position < values.length; ++position) {
          int value = values[position];
          if (value == 0) {
            throw null;
          }
          if (value - 1 == index) {
            return value;
          }
        }

        return 1;
      default:
        return null;
    }
  }
}
