package tasks;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import loader.MaskSource;
import app.loader2.MersenneRandom;
import loader.OffsetSource;
import loader.PairDecoder;
import loader.SaltSource;
import loader.ShiftDecoder;
import loader.SingleDecoder;
import app.loader2.StringCharReader;

/**
 * Helpers for interacting with Tasks.
 *
 */
public abstract class Tasks {

  /**
   * Blocks the current thread to wait for the task and returns its result.
   *
   * @param task The task to wait for.
   * @throws ExecutionException If the task has failed; more details are encapsulated in the {@code
   *     ExecutionException}.
   * @throws java.util.concurrent.CancellationException If the task was cancelled.
   */
  public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
   return (TResult) dispatch(400141, task) ;
  }

  /**
   * Blocks the current thread, up to the specified timeout, to wait for the task and returns its
   * result.
   *
   * @param task The task to wait for.
   * @param timeout The time to wait before this call expires.
   * @param unit The time unit for the timeout.
   * @throws ExecutionException If the task has failed; more details are encapsulated in the {@code
   *     ExecutionException}.
   * @throws InterruptedException If the current thread was interrupted while waiting.
   * @throws TimeoutException If the wait timed out.
   */
  public static <TResult> TResult await(
      Task<TResult> task, long timeout, TimeUnit unit)
      throws ExecutionException, InterruptedException, TimeoutException {
   return (TResult) dispatch(184682, task, timeout, unit) ;
  }

  /**
   * Creates a Task and hands it, together with the callable, to the executor.
   *
   * @param executor The Executor used to execute the callable.
   * @param callable A callable to be executed.
   * @return The Task that the run of the callable completes.
   */
  public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
   return (Task<TResult>) dispatch(148773, executor, callable) ;
  }

  /**
   * Creates a Task that is already completed with an exception.
   *
   * @param exception The exception to set to the returned task
   * @return The newly completed Task.
   */
  public static <TResult> Task<TResult> forException(Exception exception) {
   return (Task<TResult>) dispatch(297544, exception) ;
  }

  /**
   * Creates a Task that is already completed successfully with the given result.
   *
   * @param result The result of the returned task.
   * @return The newly completed Task.
   */
  public static <TResult> Task<TResult> forResult(TResult result) {
   return (Task<TResult>) dispatch(364235, result) ;
  }

  /**
   * Creates a Task that is complete once all of the specified tasks have completed (either
   * successfully, with failure, or by cancellation).
   *
   * <p>If any input task fails, the result is an {@link ExecutionException} wrapping the last
   * failure. Otherwise the result is canceled if any input task was canceled, or else a null result.
   *
   * @param tasks The tasks to wait on for completion.
   * @return A Task that resolves once all of the inputs have completed.
   */
  public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
   return (Task<Void>) dispatch(461706, tasks) ;
  }

  /**
   * Creates a Task that is complete once all of the specified tasks have completed (either
   * successfully, exceptionally, or through cancellation).
   *
   * <p>If any input task fails, the result is an {@link ExecutionException} wrapping the last
   * failure. Otherwise the result is canceled if any input task was canceled, or else a null result.
   *
   * @param tasks The tasks to wait on for completion.
   * @return A Task that resolves once all of the inputs have completed.
   */
  public static Task<Void> whenAll(Task<?>... tasks) {
   return (Task<Void>) dispatch(184687, new Object[]{tasks}) ;
  }

  /**
   * Creates a Task that, once all of the specified tasks have completed, resolves to a list of
   * those tasks.
   *
   * @param tasks The tasks to wait on for completion.
   * @return A Task that resolves to a list of the given tasks.
   */
  public static Task<List<Object>> whenAllSuccess(
      Collection<? extends Task<?>> tasks) {
   return (Task<List<Object>>) dispatch(138518, tasks) ;
  }

  public static Task<List<Object>> whenAllSuccessWithExecutor(
      Executor executor, Collection<? extends Task<?>> tasks) {
   return (Task<List<Object>>) dispatch(420669, executor, tasks) ;
  }

  /**
   * Creates a Task that, once all of the specified tasks have completed, resolves to a list of
   * those tasks.
   *
   * @param tasks The tasks to wait on for completion.
   * @return A Task that resolves to a list of the given tasks.
   */
  public static Task<List<Object>> whenAllSuccess(Task<?>... tasks) {
   return (Task<List<Object>>) dispatch(138520, new Object[]{tasks}) ;
  }

  public static Object getResult(Task<?> task) throws ExecutionException {
   return dispatch(97481, task) ;
  }

  public static void addListeners(Task<?> task, CompletionListener listener) {
   dispatch(123132, task, listener) ;
  }

// Runs the operation selected by the opcode.
public static Object dispatch(int opcode,Object... params){

try {
switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 1: //Tasks.await
{
Task task = (Task) params[0];

  Preconditions.checkMainThread();
  Preconditions.checkNotMainThread();
  // build the message from its encoded form
  short key = (short) (SaltSource.key() ^ 0x31d8);
  int[] chars = new int["".length()];
  StringCharReader reader = new StringCharReader("");
  int count = 0;
  while (reader.hasNext()) {
    int codePoint = reader.next();
    CharTransform transform = CharTransform.of(codePoint);
    chars[count] = transform.fromIndex((key ^ count) + transform.toIndex(codePoint));
    count++;
  }
  Preconditions.checkNotNull(task, new String(chars, 0, count));

  if (task.isCanceled()) {
    return getResult(task);
  }

  BlockingWaiter waitListener = new BlockingWaiter(null);
  addListeners(task, waitListener);
  waitListener.await();

  return getResult(task);

}
case 2: //Tasks.awaitWithTimeout
{
Task task = (Task) params[0];
java.util.concurrent.TimeUnit unit = (java.util.concurrent.TimeUnit) params[2];
long timeout = (long) params[1];

  Preconditions.checkMainThread();
  Preconditions.checkNotMainThread();
  Preconditions.checkNotNull(task, PairDecoder.decode("", (short) (MaskSource.key() ^ 0xfffff989),
      (short) (MaskSource.key() ^ 0xffff9400)));
  Preconditions.checkNotNull(unit, SingleDecoder.decode("",
      (short) (MaskSource.key() ^ 0xffffa0cf)));

  if (task.isCanceled()) {
    return getResult(task);
  }

  BlockingWaiter waitListener = new BlockingWaiter(null);
  addListeners(task, waitListener);

  if (waitListener.awaitTimeout(timeout, unit)) {
    return getResult(task);
  } else {
    // build the message from its encoded form
    short first = (short) (LongStore.key() ^ 0xffffe4b7);
    short second = (short) (LongStore.key() ^ 0xffffc515);
    int[] chars = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int count = 0;
    while (reader.hasNext()) {
      int codePoint = reader.next();
      CharTransform transform = CharTransform.of(codePoint);
      chars[count] = transform.fromIndex(transform.toIndex(codePoint) - (first + count) - second);
      count++;
    }
    throw new TimeoutException(new String(chars, 0, count));
  }

}
case 3: //Tasks.call
{
Executor executor = (Executor) params[0];
Callable callable = (Callable) params[1];

  // build the message from its encoded form
  short key = (short) (MaskSource.key() ^ 0xffffd411);
  int[] chars = new int["".length()];
  StringCharReader reader = new StringCharReader("");
  int count = 0;
  while (reader.hasNext()) {
    int codePoint = reader.next();
    CharTransform transform = CharTransform.of(codePoint);
    chars[count] = transform.fromIndex(transform.toIndex(codePoint) - (key + key + key + count));
    count++;
  }
  Preconditions.checkNotNull(executor, new String(chars, 0, count));
  Preconditions.checkNotNull(callable, ShiftDecoder.decode("",
      (short) (SaltSource.key() ^ 0x5489), (short) (SaltSource.key() ^ 0x1b05)));

  final TaskImpl completable = new TaskImpl();

  executor.execute(
      new CallableRunner(completable, callable));

  return completable;

}
case 4: //Tasks.forException
{
Exception e = (Exception) params[0];
final TaskImpl completable = new TaskImpl();
completable.setException(e);
return completable;

}
case 5: //Tasks.forResult
{
Object result = (Object) params[0];

  final TaskImpl completable = new TaskImpl();
  completable.setResult(result);
  return completable;

}
case 6: //Tasks.whenAll
{
Collection tasks = (Collection) params[0];

  if (tasks == null || tasks.isEmpty()) {
    return forResult(null);
  }
  for (Task<?> task : (Collection<Task<?>>) tasks) {
            if (task == null) {
                // build the message from its encoded form
                short key = (short) (OffsetSource.key() ^ 0xffffb2df);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    chars[count] = transform.fromIndex(transform.toIndex(codePoint)
                            - (CipherTable.table[count % CipherTable.table.length] ^ key + count));
                    count++;
                }
                throw new NullPointerException(new String(chars, 0, count));
            }
        }


  final TaskImpl gmsCompletionSource = new TaskImpl();
  int size = tasks.size();
  AllCompletionListener allListener = new AllCompletionListener(size, gmsCompletionSource);
  for (Task<?> task : (Collection<Task<?>>) tasks) {
    addListeners(task, allListener);
  }
  return gmsCompletionSource;

}
case 7: //Tasks.whenAllArray
{
Task<?>[] tasks = (Task<?>[]) params[0];

    return tasks == null || tasks.length == 0 ? forResult(null) : whenAll(Arrays.asList(tasks));

}
case 8: //Tasks.whenAllSuccess
{
Collection tasks = (Collection) params[0];
return whenAllSuccessWithExecutor(TaskExecutors.directExecutor, tasks);

}
case 9: //Tasks.whenAllSuccessWithExecutor
{
Executor executor = (Executor) params[0];
Collection tasks = (Collection) params[1];

    return tasks == null || tasks.isEmpty()
        ? forResult(Collections.<Object>emptyList())
        : Tasks.whenAll(tasks)
            .continueWithTask(executor, new ResultListCollector(tasks));

}
case 10: //Tasks.whenAllSuccessArray
{
Task<?>[] tasks = (Task<?>[]) params[0];

    return tasks == null || tasks.length == 0
        ? forResult(Collections.<Object>emptyList())
        : whenAllSuccess(Arrays.asList(tasks));

}
case 11: //Tasks.getResult
{
Task task = (Task) params[0];

    if (task.isSuccessful()) {
      return task.getResult();
    } else if (task.isComplete()) {
      // build the message from its encoded form
      short first = (short) (MaskSource.key() ^ 0xffffca83);
      short second = (short) (MaskSource.key() ^ 0xffffa6fd);
      int[] chars = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.next();
        CharTransform transform = CharTransform.of(codePoint);
        chars[count] = transform.fromIndex(transform.toIndex(codePoint)
            - (CipherTable.table[count % CipherTable.table.length] ^ count * second + first));
        count++;
      }
      throw new CancellationException(new String(chars, 0, count));
    }
    throw new ExecutionException(task.getException());

}
case 12: //Tasks.addListeners
{
Task task = (Task) params[0];
CompletionListener listener = (CompletionListener) params[1];

  Executor executor = TaskExecutors.backgroundExecutor;
  task.addOnSuccessListener(executor, listener);
  task.addOnFailureListener(executor, listener);
  task.addOnCanceledListener(executor, listener);

}
return null;
}
return null;
}catch(Throwable throwable){
throw rethrow(throwable);

}
}

private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
throw (T) thrown;
}

}
