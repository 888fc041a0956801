/*
 * Pairs a Runnable with a NamedThreadFactory, and both run and invoke go through one private
 * dispatcher. Only when the id's remainder is 4001 does it pass the two to
 * NamedThreadFactory.Companion.runWithPriority.
 */
package app.async;

import app.loader2.MersenneRandom;

public final class RunnableTask implements Runnable {

    public final NamedThreadFactory owner;
    public final Runnable action;

    public RunnableTask(final NamedThreadFactory named, final Runnable task) {
        owner = named;
        action = task;
    }

    @Override
    public final void run() {
        dispatch(265631);
    }

    public Object invoke(final int fn, final Object... args) {
        return dispatch(fn, args);
    }

    private Object dispatch(final int fn, final Object... args) {
        // The divisor is recomputed from MersenneRandom on every call; any remainder other than
        // 4001 does nothing and returns null.
        switch (fn % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                NamedThreadFactory.Companion.runWithPriority(owner, action);
                return null;
        }
        return null;
    }
}
