/*
 * Thread factory that hands each Runnable, through route, to ExecutorPool.newThread. Only case
 * 3324 of the token modulo the RouteKey-mixed key creates a thread; any other remainder returns
 * null, which newThread passes on to its caller.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

import loader2.RouteKey;

public final class ThreadFactoryImpl implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return (Thread) route(8454, r);
    }

    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 3324:
                return ExecutorPool.newThread((Runnable) payload[0]);
        }
        return null;
    }
}
