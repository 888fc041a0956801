/*
 * Holds one process-wide CallFilterUtils, which starts as an ErrorTask built with null; get reads
 * it through getImpl.
 */
package app.lifecycle;

import app.loader2.MersenneRandom;

public abstract class DefaultHolder {
    public static final CallFilterUtils DEFAULT = new ErrorTask(null);
    /**
     * Volatile, so a reader on any thread sees the latest value assigned.
     */
    public static volatile CallFilterUtils current = DEFAULT;

    public static CallFilterUtils get() {
        return (CallFilterUtils) getImpl(415532, new Object[0]);
    }

    public static Object getImpl(int _methodId, Object... _params) {
        int index = _methodId % (0x98f7091c ^ MersenneRandom.next());
        switch (index) {
            case 2:
                // Returns the field's current value, so each call can see a different object.
                return current;
            default:
                return null;
        }
    }
}
