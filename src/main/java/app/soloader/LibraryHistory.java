/*
 * Keeps a fixed-size ring of native library paths and renders them as a text report. Recording a
 * new path first rejects duplicates still in the ring. It then appends the current report to a
 * message passed to p_2.g, and only after that stores the path, so the report excludes the path
 * being added. Recording, dumping and counting all go through one dispatch method. Each case
 * synchronizes on the instance, so these operations do not interleave with one another.
 */
package app.soloader;

import com.facebook.soloader.p_2;

import java.io.File;

import app.loader2.CharTransform;
import app.loader2.StringCharReader;

public class LibraryHistory {

    /**
     * Slots of the ring; unused slots stay null, and path.equals(null) is false, so empty slots
     * never match in the duplicate check.
     */
    public final String[] entries;
    /**
     * Running total of recorded paths, not capped at capacity; the next write goes to slot cursor
     * modulo entries.length.
     */
    public int cursor;

    public LibraryHistory(int capacity) {
        // Capacity must be at least one, since both recording and dumping index modulo
        // entries.length.
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }
        entries = new String[capacity];
        cursor = 0;
    }

    /**
     * Returns false for a path still held in a slot, and true once a new path has been stored.
     */
    public boolean record(String path) { return (boolean) dispatch(71821, path); }
    public void dump(java.lang.StringBuilder out) { dispatch(20522, out); }
    /**
     * Returns cursor, the running total of recorded paths, which can exceed capacity.
     */
    public int count() { return (int) dispatch(138513); }
    private Object dispatch(int op, Object... args) {
        // The case is chosen by op modulo a value mixed from MersenneRandom.nextRandomInt(); an
        // unmatched key returns null.
        switch (op % (0x98F7091C ^ app.loader2.MersenneRandom.nextRandomInt())) {
            case 1 -> {
                String path = (String) args[0];
                synchronized (this) {
                    // Only paths still in the ring count as duplicates; a path that has been
                    // overwritten can be recorded again.
                    for (String entry : entries) {
                        if (path.equals(entry)) {
                            return false;
                        }
                    }
                    java.lang.StringBuilder message = new java.lang.StringBuilder(app.loader2.NativeBridge.decodeText("", (short) (app.loader2.SeedGenerator.nextInt() ^ 0x4FD7)));
                    message.append(path);
                    message.append(app.loader2.ReflectiveLoader3.decodeText("", (short) (app.loader2.RandomSource3.secureInt() ^ 0x7962), (short) (app.loader2.RandomSource3.secureInt() ^ 0x537E)));
                    // dump enters this object's monitor again, which Java allows because the same
                    // thread already holds it.
                    dump(message);
                    p_2.g(app.loader2.ContextResolver.decodeText("", (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x1AA9), (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x3C85)), message.toString());
                    // Ring buffer: overwrite the oldest slot once full.
                    int position = cursor;
                    // Example: with capacity 3 and cursor 4, the path goes to slot 1 and cursor
                    // becomes 5.
                    entries[position % entries.length] = path;
                    cursor = position + 1;
                    return true;
                }
            }
            case 2 -> {
                java.lang.StringBuilder out = (java.lang.StringBuilder) args[0];
                synchronized (this) {
                    out.append(app.loader2.CipherTable.decodeShifted("", (short) (app.loader2.SeedGenerator.nextInt() ^ 0xB82)));
                    out.append(cursor);
                    out.append(app.loader2.RuntimeHelper.decodeText("", (short) (app.loader2.LongStore.getCachedInt() ^ 0xFFFFEA12), (short) (app.loader2.LongStore.getCachedInt() ^ 0xFFFFB6ED)));
                    // The extra decoded text is added only when at least one path has been
                    // recorded.
                    if (cursor > 0) {
                        out.append(app.loader2.ReflectiveHelper.decodeText("", (short) (app.loader2.RandomSource3.secureInt() ^ 0x2C7B)));
                    }
                    // Newest entries first.
                    for (int step = 0; step < entries.length; step++) {
                        // Example: with capacity 3 and cursor 5, the indexes are 4, 3, 2, which
                        // are slots 1, 0, 2. With cursor 2 they are 1, 0, -1, and the negative
                        // index is skipped, so never-filled slots are not printed.
                        int index = cursor - step - 1;
                        if (index >= 0) {
                            String path = entries[index % entries.length];
                            out.append(app.loader2.ReflectionUtil2.decodeString("", (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x7455), (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x1784)));
                            out.append(path);
                            out.append(app.loader2.ReflectionHelper2.decodeText("", (short) (app.loader2.LongMixer.getIntValue() ^ 0xFFFFB00F)));
                            String status;
                            // Each listed path is followed by one of two decoded status texts,
                            // chosen by whether the file exists at dump time, and then by a
                            // decoded trailer.
                            if (new File(path).exists()) {
                                short key = (short) (app.loader2.LongStore.getCachedInt() ^ 0xFFFFD4EE);
                                int[] codes = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int cp = reader.next();
                                    CharTransform transform = CharTransform.forCodePoint(cp);
                                    codes[count] = transform.fromValue(transform.toValue(cp) - (key + count));
                                    count++;
                                }
                                status = new String(codes, 0, count);
                            } else {
                                short key = (short) (app.loader2.MersenneRandom.nextRandomInt() ^ 0x5B00);
                                int[] codes = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int cp = reader.next();
                                    CharTransform transform = CharTransform.forCodePoint(cp);
                                    int value = transform.toValue(cp);
                                    codes[count] = transform.fromValue((app.loader2.CipherTable.TABLE[count % app.loader2.CipherTable.TABLE.length] ^ key + key + count) + value);
                                    count++;
                                }
                                status = new String(codes, 0, count);
                            }
                            out.append(status);
                            short mix = (short) (app.loader2.RandomSource3.secureInt() ^ 0x6D6B);
                            short scale = (short) (app.loader2.RandomSource3.secureInt() ^ 0x1216);
                            int[] tailCodes = new int["".length()];
                            StringCharReader tailReader = new StringCharReader("");
                            int tailCount = 0;
                            while (tailReader.hasNext()) {
                                int cp = tailReader.next();
                                CharTransform transform = CharTransform.forCodePoint(cp);
                                int value = transform.toValue(cp);
                                tailCodes[tailCount] = transform.fromValue((app.loader2.CipherTable.TABLE[tailCount % app.loader2.CipherTable.TABLE.length] ^ mix + mix + tailCount * scale) + value);
                                tailCount++;
                            }
                            out.append(new String(tailCodes, 0, tailCount));
                        }
                    }
                }
            }
            case 3 -> {
                synchronized (this) {
                    // Reading cursor inside the lock gives a value consistent with any record call
                    // running on another thread.
                    return cursor;
                }
            }
        }
        return null;
    }

    public Object dispatchAny(int op, Object... args) {
        return dispatch(op, args);
    }

}
