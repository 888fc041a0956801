/*
 * Handles a data-store corruption by rethrowing the CorruptionException it receives instead of
 * producing a replacement value. handle passes the exception and session to route, and dispatch
 * exposes the same route. route picks a case from the remainder of the operation code modulo a
 * value mixed from MersenneRandom.nextRandomInt(). The rethrowing case is the only real case, and
 * any other remainder returns null. route catches every Throwable and passes it through
 * sneakyThrow, so checked exceptions escape without being declared.
 */
package datastore;

import datastore.core.CorruptionHandler;

import androidx.datastore.core.CorruptionException;

import app.session.SessionHolder;

import app.loader2.MersenneRandom;

public final class ThrowingCorruptionHandler implements CorruptionHandler
{
    @Override
    public Object handle( CorruptionException exception2, SessionHolder sessionHolder )
    {
        return route(41560, exception2, sessionHolder);
    }

    @Override
    public Object dispatch( int op, Object... args )
    {
        return route( op, args );
    }

    private Object route(int op, Object... args )
    {
        try
        {
            switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt()))
            {
                case 520: {
                    CorruptionException exception = ( CorruptionException ) args[0];
                    SessionHolder session = ( SessionHolder ) args[1];

                    // Throwing here sends the corruption straight to the catch below, which passes
                    // the same object on unchanged.
                    throw exception;
                }
                default:
                    return null;
            }
        }
        catch (Throwable thrown)
        {
            // sneakyThrow never returns normally, so its return type only lets this line be a
            // throw that satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E
    {
        // The cast to E is erased at runtime, so the original Throwable object is thrown as it is,
        // whatever its type.
        throw (E) thrown;
    }
}
