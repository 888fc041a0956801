package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's task chains: a continuation sees the result, a failure or a cancellation reaches the next task.
 * The tasks' own default executors (TaskExecutors) look the main looper up under a hidden class name and stop
 * there, so the chains here run on an executor of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    private final Executor direct = Runnable::run;

    /** Adds one to the integer result of the task it follows. */
    private static final class PlusOne implements Continuation<Integer, Integer> {
        @Override
        public Integer then(Task<Integer> task) {
            return (Integer) task.getResult() + 1;
        }

        @Override
        public Object dispatch(int i, Object... args) {
            return null;
        }
    }

    /** Appends "b" to the string result, as a new task; counts its calls. */
    private static final class AppendB implements SuccessContinuation<String, String> {
        int calls;

        @Override
        public Task<String> then(String value) {
            calls++;
            return Tasks.forResult(value + "b");
        }

        @Override
        public Object dispatch(int i, Object... args) {
            return null;
        }
    }

    @Test
    public void continuationsSeeTheResult() {
        Task<?> next = Tasks.forResult(20).continueWith(direct, new PlusOne());
        assertTrue(next.isSuccessful());
        assertEquals(21, next.getResult());
    }

    @Test
    public void failureAndCancellationReachTheNextTask() {
        IOException failure = new IOException("offline");
        Task<?> next = Tasks.forException(failure).continueWith(direct, new PlusOne());
        assertFalse(next.isSuccessful());
        assertSame(failure, next.getException());

        AppendB skipped = new AppendB();
        Task<?> chained = Tasks.forException(failure).onSuccessTask(direct, skipped);
        assertSame(failure, chained.getException());
        assertEquals(0, skipped.calls);

        TaskImpl canceled = new TaskImpl();
        canceled.cancel();
        assertTrue(canceled.continueWith(direct, new PlusOne()).isCanceled());
    }
}
