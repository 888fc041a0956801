/*
 * Request that, when executed, posts a new ClientNameTask to the Handler of the owner's
 * ApiConnectionManager. It looks up the handler class, the parameter class and the method name
 * from strings built at runtime, then calls that method reflectively with the task. Exceptions
 * thrown inside the target are unwrapped, and every throwable is rethrown through sneakyThrow, so
 * undeclared checked exceptions can escape execute.
 */
package api.connection;

import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.connect2.ServiceConnector2;
import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

/**
 * Posts a {@link ClientNameTask} to the handler of the owning manager.
 */
public final class HandlerRegistrar implements ServiceConnector2.Request2 {
    /**
     * Owning connection manager.
     */
    public final ClientConnectionManager owner;

    public HandlerRegistrar(ClientConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        invoke(72393);
    }

    @Override
    public Object invoke(int field, Object... paramVarArgs) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
                case 573: {
                    // The handler is reached through owner.manager, so owner and its manager must
                    // be set before execute runs.
                    Handler handler = ApiConnectionManager.getHandler(this.owner.manager);
                    // The task gets this registrar and later reaches the owner through it.
                    ClientNameTask task = new ClientNameTask(this);
                    Class<?> handlerClass = Class.forName(ContextResolver.xorDecode("",
                            (short) (SeedTable.seedHash() ^ 0x60d8)));
                    Class[] clazzes = new Class[1];
                    short key1 = (short) (RandomSource3.seedValue() ^ 0x4d31);
                    short key2 = (short) (RandomSource3.seedValue() ^ 0x65e5);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    // Decodes the name of the parameter class
                    while (reader.hasNext()) {
                        int code = reader.next();
                        CharTransform transform = CharTransform.forCode(code);
                        chars[index] = transform.toChar(key1 + index + transform.offsetOf(code) - key2);
                        index++;
                    }
                    // Class.forName throws ClassNotFoundException if the built name resolves to no
                    // class; the outer catch rethrows it.
                    clazzes[0] = Class.forName(new String(chars, 0, index));
                    Object[] objects = {task};
                    // The method name comes from PortProbe.decodeString and must name a public
                    // method that takes exactly the one parameter class above.
                    Method post = handlerClass.getMethod(PortProbe.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffff8738)), clazzes);
                    try {
                        post.setAccessible(true);
                        post.invoke(handler, objects);
                        return null;
                    } catch (InvocationTargetException e) {
                        // Rethrows the target's own exception instead of the reflection wrapper.
                        throw e.getCause();
                    }
                }
                default:
                    return null;
            }
        } catch (Throwable thrown) {
            // The throws clause lists three checked types, but sneakyThrow lets any other
            // throwable out as well.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
