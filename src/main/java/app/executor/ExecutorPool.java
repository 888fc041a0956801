package app.executor;

import java.util.concurrent.atomic.AtomicInteger;

/** Makes the worker threads of the executor pool, numbered in creation order. */
public final class ExecutorPool {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private ExecutorPool() {
    }

    public static Thread newThread(Runnable runnable) {
        return new Thread(runnable, "pool-thread-" + COUNT.incrementAndGet());
    }
}
