/*
 * Executor that hands each task to its Handler by reflection. execute passes the task to invoke,
 * which loads a class and a one-argument method by names built at runtime and invokes that method
 * on the handler with the task. An exception thrown inside the target is unwrapped from
 * InvocationTargetException and, like any reflective failure, rethrown unchecked by sneakyThrow,
 * so callers see the original throwable even when it is checked.
 */
package api.connection;

import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.ReflectionUtils;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

/**
 * Executor that posts its tasks to a handler.
 */
public final class HandlerExecutor implements Executor {

    /**
     * The handler's looper decides which thread the tasks run on.
     */
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable task) {
        invoke(319936, task);
    }

    public Object invoke(int field, Object... paramVarArgs) {
        try {
            switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
                case 1876: {
                    Runnable task = (Runnable) paramVarArgs[0];
                    Handler handler = this.handler;
                    // The class is resolved by name on each execute call; the handler must be an
                    // instance of it, or Method.invoke throws IllegalArgumentException.
                    Class<?> handlerClass = Class.forName(CipherTable.decode("",
                            (short) (MersenneRandom.getCode() ^ 0x7764)));
                    Class[] parameterTypes = {Class.forName(ReflectionUtils.decode("",
                            (short) (SeedRandom.nextSeed() ^ 0x4619)))};
                    Object[] infos = {task};
                    short key1 = (short) (SeedTable.seedHash() ^ 0x6af7);
                    short key2 = (short) (SeedTable.seedHash() ^ 0x19d8);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    // Decodes the name of the method invoked on the handler
                    while (reader.hasNext()) {
                        int code = reader.next();
                        CharTransform transform = CharTransform.forCode(code);
                        int offset = transform.offsetOf(code);
                        chars[index] = transform.toChar((CipherTable.table[index % CipherTable.table.length] ^ key1 + key1 + index * key2) + offset);
                        index++;
                    }
                    // getMethod finds only public methods; a missing method raises
                    // NoSuchMethodException, which the outer catch rethrows unchecked.
                    Method post = handlerClass.getMethod(new String(chars, 0, index), parameterTypes);
                    try {
                        post.setAccessible(true);
                        post.invoke(handler, infos);
                        return null;
                    } catch (InvocationTargetException e) {
                        // Unwrapping means the caller sees the task poster's own exception, not
                        // the reflection wrapper.
                        throw e.getCause();
                    }
                }
                default:
                    return null;
            }
        } catch (Throwable thrown) {
            // Catches every Throwable, including ClassNotFoundException and
            // IllegalAccessException, and lets it escape although execute declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so the original throwable is thrown as is; the
        // declared return type lets callers write throw.
        throw (T) thrown;
    }

}
