/*
 * Lets a thread block until the task it listens to finishes. Success, failure and cancellation all
 * count down the same one-count latch. await waits with no limit, and awaitTimeout reports whether
 * the finish came in time. Once the latch reaches zero, later callbacks change nothing.
 */
package tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.loader2.MersenneRandom;

/**
 * Listener that lets a thread block until the task it is attached to finishes.
 */
public final class BlockingWaiter implements CompletionListener {

  public final CountDownLatch latch = new CountDownLatch(1);

  public BlockingWaiter(AccessMarker marker) {}

// Runs the operation selected by the opcode.
public Object dispatch(int opcode,Object... params){

try {
switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 1: //BlockingWaiter.await
latch.await();

return null;
case 2: //BlockingWaiter.awaitTimeout
{
long timeout = (long) params[0];
java.util.concurrent.TimeUnit unit = (java.util.concurrent.TimeUnit) params[1];

    // Returns true if the latch reached zero within the timeout and false if the time ran out
    // first.
    return latch.await(timeout, unit);

}
case 573: //BlockingWaiter.onCanceled
latch.countDown();

return null;
case 1047: //BlockingWaiter.onSuccess
{
Object result = (Object) params[0];

    latch.countDown();

}
return null;
case 1209: //BlockingWaiter.onFailure
{
Exception e = (Exception) params[0];

    latch.countDown();

}
return null;
}
return null;
}catch(Throwable throwable){
// Rethrows any throwable as-is, so an InterruptedException from waiting escapes the wrapper
// methods unwrapped even though they declare no checked exceptions.
throw rethrow(throwable);

}
}


 @Override
  public final void onCanceled() {
  dispatch(21093) ;
}




 @Override
  public final void onSuccess(Object result) {
  dispatch(288327, result) ;
}




 @Override
  public final void onFailure(Exception e) {
  dispatch(165369, e) ;
}




  public final void await() {
  dispatch(353971) ;
}



  public final boolean awaitTimeout(long timeout, TimeUnit unit) {
  return (boolean) dispatch(246242, timeout, unit) ;
}


  public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params) ;
}

/**
 * The unchecked generic cast lets a checked exception pass through a method that does not declare
 * it.
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
throw (T) thrown;
}

}
