/*
 * Provides one shared, lazily created callback. handle and dispatch both go to handleImpl, which
 * returns null on every path.
 */
package app.callback4;

import app.loader2.MersenneRandom;

public class DefaultCallback implements Callback2
{
    public static DefaultCallback instance;

    /**
     * Returns null instead of the instance if the branch in getInstanceImpl does not match.
     */
    public static DefaultCallback getInstance()
    {
        return (DefaultCallback) getInstanceImpl(451443);
    }

    private Object handleImpl(int key, Object... stack)
    {
        // The case is picked from the key modulo 0x98f7091c XORed with
        // MersenneRandom.nextRandomInt(); a non-matching remainder returns null at once.
        switch(key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 716: {
                // Nothing is kept; the payload is only checked for its type.
                CallbackPayload payload = (CallbackPayload) stack[0];
                break;
            }
            default: {
                return null;
            }
        }
        return null;
    }

    public static Object getInstanceImpl(int key, Object... stack)
    {
        switch(key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3: {
                DefaultCallback result;
                // Creation and read both happen under the class lock, so concurrent first calls
                // all receive the same single instance.
                synchronized (DefaultCallback.class) {
                    if (instance == null) {
                        instance = new DefaultCallback();
                    }
                    result = instance;
                }
                return result;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void handle(CallbackPayload result)
    {
        handleImpl(154616, result);
    }

    @Override
    public Object dispatch(int key, Object... stack)
    {
        return handleImpl(key, stack);
    }
}
