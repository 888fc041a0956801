/*
 * Runs one request to the age signals service and turns failures into AgeSignalsException codes.
 * execute gets the service interface and the context from the manager and obtains a caller
 * identifier by reflectively invoking a method on that context. It then sends that identifier with
 * a one-entry Bundle and a ValvoLixCallback2 that holds the completion source for the reply.
 * handleException maps zzp exceptions to code -5 before passing them to BaseTask, and a
 * RemoteException during the call is logged and fails the completion source with code -100. Codes
 * the dispatcher does not handle are forwarded to BaseTask.dispatch.
 */
package app.valvolix;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.playcore_age_signals.zzp;
import com.google.android.play.agesignals.AgeSignalsException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import app.binding.BaseTask;
import app.binding.Logger;
import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;
import service.AgeSignalsService;
import tasks.TaskCompletionSource;

public final class ValvoLixCallback extends BaseTask {
    /**
     * Completion source handed to ValvoLixCallback2 for the reply, and failed directly when the
     * remote call throws. It is separate from the usageTracker given to BaseTask.
     */
    public final TaskCompletionSource callback;
    /**
     * Used only as the log argument when the remote call fails.
     */
    public final RequestParams request;
    public final ValvoLixManager client;

    public ValvoLixCallback(
            ValvoLixManager client,
            TaskCompletionSource usageTracker,
            TaskCompletionSource callback,
            RequestParams request) {
        super(usageTracker);
        this.callback = callback;
        this.request = request;
        // A null manager fails here rather than later, since execute dereferences it for the
        // service, the context and the reply callback.
        this.client = Objects.requireNonNull(client);
    }

    private Object dispatchCallback(int code, Object... args) {
        Object result = null;
        {
            // Everything thrown below, including unwrapped checked exceptions, is caught at the
            // end and rethrown unchanged through sneakyThrow, so this method need not declare
            // them.
            try {

            int rnd = MersenneRandom.nextRandomInt();
            int reduced = code % (rnd^0x98F7091C);
            switch(reduced) {
                case 1:
                    {
                        Exception _e = (Exception)args[0];
                        // zzp errors are replaced with a new AgeSignalsException with code -5, and
                        // the original is dropped. Every other exception reaches BaseTask
                        // unchanged.
                        if (_e instanceof zzp) {
                            super.handleException(new AgeSignalsException(-5));
                        } else {
                            super.handleException(_e);
                        }
                    }
                    break;
                case 2:
                    {
                        try {
                            // The cast assumes the manager's client returns an AgeSignalsService.
                            // Anything else throws ClassCastException, which the RemoteException
                            // handler below does not catch.
                            AgeSignalsService usageManager = (AgeSignalsService) client.client.getServiceInterface();
                            Context context = ValvoLixManager.getContext(client);
                            // Class name, method name and bundle key are decoded at runtime
                            short classSeed = (short)(LongStore.getCachedInt() ^ 0xffff9402);
                            short classShift = (short)(LongStore.getCachedInt() ^ 0xffffe66e);
                            // Each decode allocates one slot per input char and builds the String
                            // from the filled prefix, choosing a CharTransform for each char from
                            // its code.
                            int[] classChars = new int["".length()];
                            StringCharReader classReader = new StringCharReader("");
                            int classIndex = 0;
                            while (classReader.hasNext()) {
                                int charCode = classReader.nextChar();
                                CharTransform transform = CharTransform.forCode(charCode);
                                // The class name mixes seed, index, the char's offset and shift.
                                // The method and key loops below use other combinations, so each
                                // loop must keep its own formula.
                                classChars[classIndex] = transform.transformChar(classSeed + classIndex + transform.offsetOf(charCode) - classShift);
                                classIndex++;
                            }
                            Class<?> targetClass = Class.forName(new String(classChars, 0, classIndex));
                            short methodSeed = (short)(SeedGenerator.nextInt() ^ 10088);
                            int[] methodChars = new int["".length()];
                            StringCharReader methodReader = new StringCharReader("");
                            int methodIndex = 0;
                            while (methodReader.hasNext()) {
                                int charCode = methodReader.nextChar();
                                CharTransform transform = CharTransform.forCode(charCode);
                                methodChars[methodIndex] = transform.transformChar(methodSeed + methodSeed + methodIndex + transform.offsetOf(charCode));
                                methodIndex++;
                            }
                            Method accessor = targetClass.getMethod(new String(methodChars, 0, methodIndex));
                            String callerId;
                            try {
                                accessor.setAccessible(true);
                                // The invoked method's return value is cast to String and used as
                                // the caller identifier for the request.
                                callerId = (String)accessor.invoke(context);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            Bundle requestData = new Bundle();
                            // These seeds come from MersenneRandom rather than the cached values
                            // used above, so this key depends on that generator's state when
                            // execute runs.
                            short keySeed = (short)(MersenneRandom.nextRandomInt() ^ 11619);
                            short keyShift = (short)(MersenneRandom.nextRandomInt() ^ 7951);
                            int[] keyChars = new int["".length()];
                            StringCharReader keyReader = new StringCharReader("");
                            int keyIndex = 0;
                            while (keyReader.hasNext()) {
                                int charCode = keyReader.nextChar();
                                CharTransform transform = CharTransform.forCode(charCode);
                                keyChars[keyIndex] = transform.transformChar(transform.offsetOf(charCode) - (keySeed + keyIndex) - keyShift);
                                keyIndex++;
                            }
                            // The Bundle carries one int entry with value 1 under the decoded key.
                            requestData.putInt(new String(keyChars, 0, keyIndex), 1);
                            // The reply goes to ValvoLixCallback2, which receives the manager and
                            // the completion source. This method does not complete callback on
                            // success.
                            usageManager.requestValvoLix(callerId, requestData, new ValvoLixCallback2(client, callback));
                        } catch (RemoteException e) {
                            Logger logger = ValvoLixManager.getLogger();
                            Object[] logArgs = new Object[]{this.request};
                            short logSeed = (short)(LongMixer.getIntValue() ^ 0xffffd6ff);
                            int [] chars = new int[""
                                    .length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int code2 = reader.nextChar();
                                CharTransform transform = CharTransform.forCode(code2);
                                chars[index] = transform.transformChar(transform.offsetOf(code2) - (logSeed + logSeed + logSeed + index));
                                index++;
                            }
                            // The request is passed as the log argument alongside the decoded
                            // message.
                            logger.error(e, new String(chars, 0, index), logArgs);
                            // Fails the completion source with code -100 instead of throwing.
                            this.callback.trySetException(new AgeSignalsException(-100));
                        }
                    }
                    break;
                default:
                    // Unmatched codes go to BaseTask with the reduced value, not the original
                    // code.
                    return super.dispatch(reduced, args);
            }

            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
        return result;
    }

    @Override
    public final void handleException(Exception e) {
        // Overrides BaseTask's handler so that exceptions pass through the zzp mapping in the
        // dispatcher before BaseTask sees them.
        dispatchCallback(1, e);
    }

    @Override
    public final void execute() {
        dispatchCallback(374492);
    }

    @Override
    public Object dispatch(int code, Object... args) {
        return dispatchCallback(code, args);
    }

    /**
     * The same unchecked rethrow: the cast is erased and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }
}
