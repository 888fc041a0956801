/*
 * Creates a TokenFetcher backed by a new ValvoLixManager built from the given context, reached
 * through an integer-coded static dispatcher.
 */
package app.valvolix;

import android.content.Context;

import app.loader2.MersenneRandom;

public abstract class FetcherFactory {
    public static TokenFetcher createFetcher(Context context) {
        return (TokenFetcher) dispatchCreate(30781, context);
    }

    public static Object dispatchCreate(int code, Object... args) {
        Object result = null;
        int rnd = MersenneRandom.nextRandomInt();
        switch(code % (rnd^0x98F7091C)) {
            case 1:
                {
                    Context _context = (Context)args[0];
                    return new TokenFetcherImpl(new ValvoLixManager(_context));
                }
        }
        // Reached when the reduced code matches no case, so createFetcher would return null.
        return result;
    }
}
