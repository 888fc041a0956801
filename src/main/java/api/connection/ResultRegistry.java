/*
 * Tracks pending results in a synchronized set backed by a WeakHashMap, so an entry goes away once
 * its result is no longer reachable elsewhere. cancelAll goes through invoke, whose case 1 copies
 * the set into an array before looking at it. A static Status with code 8 and text built in the
 * static block is created once, when the class loads.
 */
package api.connection;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

public final class ResultRegistry {
    public static final Status cancelledStatus;
    public final Set pendingResults;
    public final ResultHolder resultHolder;

    public ResultRegistry() {
        // Weak keys mean registering a result does not keep it alive. synchronizedSet guards
        // single operations but not iteration, which is why cancelAll works on a copy.
        this.pendingResults = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
        // Created after the set, and given this registry as its back reference.
        this.resultHolder = new ResultHolder(this);
    }

    public final void cancelAll() {
        invoke(128251);
    }

    private Object invoke(int g_id, Object... g_state) {
        switch (g_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                // toArray on the synchronized set copies it under the set's lock; a zero-length
                // copy means there is nothing to cancel and null is returned.
                final BasePendingResult[] array = (BasePendingResult[]) this.pendingResults.toArray(new BasePendingResult[0]);
                if (array.length > 0) {
                    final BasePendingResult mPendingResults = array[0];
                    throw null;
                }
                return null;
            }
        }
        return null;
    }

    public Object dispatch(int g_id, Object... g_state) {
        return invoke(g_id, g_state);
    }

    static {
        // Two keys come from LongMixer. Each character's offset mixes 2*y plus index*y2 with the
        // CipherTable entry at index modulo the table length, so the table repeats past its end.
        short y = (short) (LongMixer.getIntValue() ^ 0xffffd326);
        short y2 = (short) (LongMixer.getIntValue() ^ 0xffffd7ac);
        final int[] charArr = new int[""
                .length()];
        StringCharReader initialization = new StringCharReader("");
        int index = 0;
        // Decodes the status message one code point at a time.
        while (initialization.hasNext()) {
            final int codePoint = initialization.nextChar();
            final CharTransform transform = CharTransform.forCode(codePoint);
            final int input = transform.getOffset(codePoint);
            charArr[index] = transform.transformChar(input + ((y + y + index * y2) ^ CipherTable.table[index % CipherTable.table.length]));
            ++index;
        }
        String data = new String(charArr, 0, index);
        // Built once at class load and shared by every user of cancelledStatus.
        cancelledStatus = new Status(8, data);
    }
}
