/*
 * Turns throwables into forms callers can throw. toUnchecked and report go through a shared
 * dispatcher. rethrowIfInstanceOf rethrows a throwable of a given class, using a generic cast that
 * lets checked exceptions escape without being declared.
 */
package app.support;

import app.loader2.MersenneRandom;

/**
 * Utility methods related to handling exceptions.
 */

public abstract class Exceptions {

    public static RuntimeException toUnchecked(final Throwable e) {
        return (RuntimeException) dispatch(451441, e);
    }

    public static void rethrowIfInstanceOf(final Throwable e, final Class c) {
        try {
            // A null throwable, or one that is not an instance of c, falls through, and the method
            // returns normally.
            if ((e != null) && (c.isInstance(e))) {
                throw (Throwable) c.cast(e);
            }
        } catch (Throwable thrown) {
            // The throw inside the try is caught here so rethrow can pass it on without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    public static void report(Throwable e) {
        dispatch(15393, e);
    }

    public static Object dispatch(final int fn, final Object... args) {
        switch (fn % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                final Throwable e = (Throwable) args[0];
                // The throwable is checked by DateMath.checkNotNull and reported, then wrapped, so
                // this case never returns normally.
                report((Throwable) DateMath.checkNotNull(e));
                throw new RuntimeException(e);
            case 3:
                // Rethrows errors and unchecked exceptions unchanged.
                final Throwable e2 = (Throwable) args[0];
                rethrowIfInstanceOf(e2, Error.class);
                rethrowIfInstanceOf(e2, RuntimeException.class);
                return null;
        }
        return null;
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(
            final Throwable thrown)
            throws T {
        throw (T) thrown;
    }
}
