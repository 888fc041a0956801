/*
 * Stores Object values under primitive long keys in an array of singly linked bucket chains, with
 * no boxing of keys. Each public method passes an operation code and its arguments to one private
 * dispatcher, which does the work against the shared table, capacity, threshold and count fields.
 * A put that pushes count past threshold calls resize, which relinks every entry into a table of
 * double the size.
 */
package app.multimap;

public class LongHashMap{

  public volatile int count; //subject to visibility

  public int capacity;
  public int threshold;
  public LongEntry[] table;

  private static final int GET = 1;
  private static final int KEYS = 2;
  private static final int PUT = 3;
  private static final int RESIZE = 4;
  private static final int SIZE = 5;

  public LongHashMap(){
    this(16);
  }
  public LongHashMap(int size){
    capacity = size;
    // Threshold is four thirds of the size, so it is larger than the bucket count: size 16 gives
    // 16*4/3 = 21, and resizing waits for the 22nd distinct key.
    threshold = size*4/3;
    table = new LongEntry[size];

  }

  public Object get(long key){
    return this.dispatch(GET, key);
  }

  public long[] keys(){
    return (long[])dispatch(KEYS);
  }

  public Object put(long key, Object value){
    return dispatch(PUT,key, value);
  }

  public void resize(int newSize){
    this.dispatch(RESIZE, newSize);
  }

  public int size(){
    return (int)dispatch(SIZE);
  }

  /**
   * Arguments arrive boxed and are unboxed by position, so each case relies on its public wrapper
   * passing them in the right order and types; an unknown operation code returns null.
   */
  private Object dispatch(int operation, Object... args){
    Object result = null;
    switch (operation){
      case PUT:
        long key = (long)args[0];
        Object tab = args[1];
        // Folds the high and low 32 bits together, then clears the sign bit so the remainder is
        // never negative: key 5 with capacity 16 lands in slot 5, and key 1L<<32 folds to 1 and
        // lands in slot 1.
        int keyHash = (int)(key >>> 32) ^ (int)key;
        int slot = (keyHash & 0x7FFFFFFF) % capacity;

        LongEntry first;
        LongEntry e;
        // An existing key keeps its entry and only swaps the value, returning the old one without
        // changing count.
        for(first = e = table[slot]; e != null; e = e.next)
          if (e.key == key) {
            result = e.value;
            e.value = tab;
            return result;
          }
        // A new key becomes the head of its chain, with the previous head as its successor.
        table[slot] = new LongEntry(key, tab, first);
        count++;
        if (count > threshold) resize(capacity * 2);
        break;
      case KEYS:
        // The array length comes from count, so it must equal the number of entries reachable from
        // the table for every key to fit.
        long[] array = new long[count];
        result = array;
        int pos = 0;
        for (LongEntry entry : table)
          for (; entry != null; entry = entry.next)
            array[pos++] = entry.key;
        break;
      case GET:
        long l = (long)args[0];
        int kH = (int)(l >>> 32) ^ (int)l;
        int ndx = (kH & 0x7FFFFFFF) % capacity;
        // A missing key leaves result null, which a stored null value also returns.
        for (LongEntry entry = table[ndx]; entry != null; entry = entry.next){
          if (entry.key == l) {
            result = entry.value;
            break;
          }
        }
        break;

      case RESIZE:
        int newSize = (int)args[0];
        LongEntry[] newTable = new LongEntry[newSize];
        // relink every entry into the bucket it hashes to in the new table
        for (LongEntry entry : table) {
          while (entry != null) {
            long k = entry.key;
            int hashCode = (((int) k) ^ (int) (k >>> 32));
            int index = (hashCode & 0x7FFFFFFF) % newSize;
            LongEntry next = entry.next;
            // Each moved entry is pushed onto the head of its new bucket, so entries that land in
            // the same bucket end up in the reverse of their scan order.
            entry.next = (newTable[index]);
            newTable[index] = (entry);

            entry = next;
          }
        }
        table = newTable;
        capacity = newSize;
        threshold = newSize*4/3;
        break;
      case SIZE:
        result = count;
        break;

      default:
        break;
    }
    return result;
  }

  public static final class LongEntry {

    public final long key;
    public Object value;
    public LongEntry next;
    public LongEntry(long k, Object val, LongEntry n) { key=k; value=val; next=n; }
  }
}
