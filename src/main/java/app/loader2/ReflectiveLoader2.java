package app.loader2;

// Parameters of a BlockCipher: block size and half-block (word) size in bytes, the schedule length
// base, and the two rotation amounts.
public class ReflectiveLoader2 {
    public int size;
    public int halfSize;
    public int scheduleBase;
    public int step;
    public int span;
}
