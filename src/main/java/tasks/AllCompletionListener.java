/*
 * Counts how a fixed number of tasks finish and settles the completer task once successes,
 * failures and cancellations add up to that number. The three public callbacks each bump their own
 * counter while holding lock, then run the completion check, so the check always reads a
 * consistent set of counts. A failure outranks a cancellation, and a cancellation outranks
 * success. The failure passed on is the last one reported. For example, with totalCount 3, one
 * success, one cancellation and then one failure settle the completer with an ExecutionException,
 * even though cancelled is also true.
 */
package tasks;

import java.util.concurrent.ExecutionException;

import app.loader2.CipherTable;
import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

/**
 * A CompletionListener that completes its task once all of the tasks have either completed
 * successfully, failed, or have been cancelled.
 */
public final class AllCompletionListener implements CompletionListener {
  /**
   * Guards the three counters, exception and cancelled. Each callback updates them and runs the
   * completion check inside one synchronized block.
   */
  public final Object lock = new Object();
  public final int totalCount;
  public final TaskImpl completer;
  public int successCount;
  public int failureCount;
  public int cancelCount;
  public Exception exception;
  public boolean cancelled;

// Runs the operation selected by the opcode.
public Object dispatch(int opcode,Object... params){

// The case is picked from the opcode's remainder modulo a value derived from MersenneRandom.key().
// Each wrapper method below passes its own fixed opcode.
switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 2: //AllCompletionListener.checkDone
{
Exception exception = this.exception;

    // The check needs an exact match. With totalCount 3, after two callbacks the sum is 2 and
    // nothing happens. Callbacks beyond the total push the sum past it, so the completer is not
    // settled a second time.
    if (successCount + failureCount + cancelCount != totalCount) {
      return null;
    }
    // A stored exception wins over cancellation, so any one failure makes the whole group fail.
    if (exception != null) {
      TaskImpl taskCompleter = completer;
      int failedTasks = failureCount;
      int totalTasks = totalCount;
      // The message starts with the failed count and later appends the total, so the counts appear
      // in the text. The stored exception becomes the cause.
      StringBuilder builder = new StringBuilder().append(failedTasks);
      // build the message from its encoded form
      short first = (short) (LongStore.key() ^ 0xffff8b42);
      short second = (short) (LongStore.key() ^ 0xffffaa67);
      int[] chars = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.next();
        CharTransform transform = CharTransform.of(codePoint);
        chars[count] = transform.fromIndex(transform.toIndex(codePoint) - (first + count) + second);
        count++;
      }
      String message = builder.append(new String(chars, 0, count)).append(totalTasks)
          .append(CipherTable.decode("", (short) (SeedGenerator.key() ^ 0x7697)))
          .toString();
      taskCompleter.setException(
          new ExecutionException(
              message,
              exception));
    } else if (cancelled) {
      completer.cancel();
    } else {
      completer.setResult(null);
    }

}
return null;
case 573: //AllCompletionListener.onCanceled
{

    synchronized (lock) {
      cancelCount++;
      // This flag stays set. It only matters when no failure was recorded.
      cancelled = true;

      checkDone();
    }

}
return null;
case 1047: //AllCompletionListener.onSuccess
{
Object result = (Object) params[0];

    synchronized (lock) {
      successCount++;
      checkDone();
    }

}
return null;
case 1209: //AllCompletionListener.onFailure
{
Exception e = (Exception) params[0];

    synchronized (lock) {
      failureCount++;
      // This overwrites any earlier failure, so only the last reported exception is kept as the
      // cause.
      exception = e;
      checkDone();
    }

}
return null;
}
return null;
}



  /**
   * totalCount must equal the number of tasks this listener is attached to. With 0, no callback
   * ever arrives, so the completer is never settled here.
   */
  public AllCompletionListener(int totalCount, TaskImpl completer) {
    this.totalCount = totalCount;
    this.completer = completer;
  }

  private void checkDone() {
  dispatch(507872) ;
}



 @Override
  public final void onCanceled() {
  dispatch(5703) ;
}




 @Override
  public final void onSuccess(Object result) {
  dispatch(26697, result) ;
}




 @Override
  public final void onFailure(Exception e) {
  dispatch(385959, e) ;
}


  public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params) ;
}

}
