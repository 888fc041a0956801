package app.solver;

import app.loader2.CharTransform;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public class SimplePool implements Pool {

  public final Object[] items;

  public int size;

  public SimplePool(int maxSize) {
    if (maxSize > 0) {
      this.items = new Object[maxSize];
    } else {
      short key = (short) (SeedRandom.nextInt() ^ 0x5ed1);
      int[] codes = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.next();
        CharTransform transform = CharTransform.forCodePoint(codePoint);
        codes[count] = transform.fromCode((key ^ count) + transform.toCode(codePoint));
        count++;
      }
      throw new IllegalArgumentException(new String(codes, 0, count));
    }
  }

  /**
   * Returns an instance from the pool if available.
   *
   * @return An existing instance or null if the pool is empty.
   */
  @Override
  public Object acquire() {
    Object obj = null;
    if (this.size > 0) {
      int lastIndex = this.size - 1;

      obj = this.items[lastIndex];

      this.items[lastIndex] = null;

      this.size--;
    }
    return obj;
  }

  /**
   * Adds an instance to the pool if there is space available.
   *
   * @param instance			The instance to add
   * @return	`true` if the instance was added, `false` otherwise
   */
  @Override
  public boolean release(Object instance) {
    boolean added = false;

    if (this.size < this.items.length) {
      this.items[this.size] = instance;

      this.size++;

      added = true;
    }

    return added;
  }

  /**
   * Fills the pool with instances.
   *
   * @param objs					The array of instances.
   * @param amount				The amount from the array to add.
   */
  @Override
  public void fillFrom(Object[] objs, int amount) {
    if (amount > objs.length) amount = objs.length;

    for (int i = 0; i < amount; i++) {
      Object o = objs[i];

      if (this.size < this.items.length) {
        this.items[this.size] = o;

        this.size++;
      }
    }
  }
}
