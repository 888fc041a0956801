/*
 * Shared executors used for listener registration across the task helpers.
 */
package tasks;

import java.util.concurrent.Executor;

public abstract class TaskExecutors
{
    public static final Executor directExecutor = new MainThreadExecutor();
    public static final Executor backgroundExecutor = new DirectExecutor();
}
