/*
 * Provider2 whose get builds a new TimestampComparator bound to this provider, through dispatch
 * case 2067. Any other remainder yields null.
 */
package app.storage2;

import app.loader2.MersenneRandom;

public class LazyProvider implements Provider2 {
    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            case 2067:
                return new TimestampComparator(this);
            default:
                return null;
        }
    }

    @Override
    public EntryComparator get() {
        return (EntryComparator) this.dispatch(325257, new Object[0]);
    }

    @Override
    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }
}
