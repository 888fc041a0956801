/*
 * Executor that hands Runnables to a Handler bound to a Looper. The constructor loads a class
 * whose name is decoded at runtime, calls a static no-argument method on it reflectively, casts
 * the return value to Looper and wraps it in a MainLooperHolder kept as handler. execute passes
 * the Runnable to handle, which decodes a class name, a parameter type name and a method name. It
 * then looks that method up and invokes it on the handler with the Runnable as its only argument.
 * Every failure, checked or not, is rethrown unchanged without being declared.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import loader.CharMapper;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.looper.MainLooperHolder;

public final class MainThreadExecutor implements Executor {
    /**
     * Created once in the constructor and used as the receiver of every reflective call made by
     * execute.
     */
    public final Handler handler;

    public MainThreadExecutor() {
        try {
            // Obtains the Looper by reflection
            Class<?> looperClass = Class.forName(CipherTable.decodeShifted("", (short) (SeedRandom.nextInt2() ^ 0x264e)));
            // The empty parameter list means the getter looked up here must take no arguments.
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method getter = looperClass.getDeclaredMethod(
                    CharTransform.decodeIterative(
                            "",
                            (short) (RuntimeHelper.nextRandomInt() ^ 0x7c10),
                            (short) (RuntimeHelper.nextRandomInt() ^ 0x639b)),
                    parameterTypes);
            Object value;
            try {
                getter.setAccessible(true);
                // Invoking with a null receiver requires the getter to be static; setAccessible
                // lets it run even when it is not public.
                value = getter.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping the InvocationTargetException lets callers see the exception the
                // getter itself threw, not the reflection wrapper.
                throw e.getCause();
            }
            // The cast throws ClassCastException if the getter returns something other than a
            // Looper; the outer catch passes that exception on unchanged.
            Looper looper = (Looper) value;
            this.handler = new MainLooperHolder(looper);
        } catch (Throwable thrown) {
            // rethrow never returns normally; writing it as a throw statement satisfies the
            // compiler's definite-assignment rule for the final handler field.
            throw rethrow(thrown);
        }
    }

    private Object handle(int i, Object... args) {
        try {
            switch (i % (0x98f7091c ^ RuntimeHelper.nextRandomInt())) {
                case 1876:
                    {
                        Runnable runnable = (Runnable) args[0];
                        Handler target = this.handler;
                        // Each character code is shifted up by three times classKey plus its
                        // position. For example, with classKey 2, the character at position 1 with
                        // mapped value 10 becomes fromValue(6 + 1 + 10), which is fromValue(17).
                        short classKey = (short) (SeedGenerator.nextSeed() ^ 0x2606);
                        // The output array is sized to the input length because each input
                        // character yields exactly one code.
                        int[] classCodes = new int["".length()];
                        StringCharReader classReader = new StringCharReader("");
                        int classLength = 0;
                        while (classReader.hasNext()) {
                            int ch = classReader.next();
                            CharMapper mapper = CharMapper.of(ch);
                            classCodes[classLength] = mapper.fromValue(
                                    classKey + classKey + classKey + classLength + mapper.toValue(ch));
                            classLength++;
                        }
                        Class<?> handlerClass = Class.forName(new String(classCodes, 0, classLength));
                        Class[] parameterTypes = new Class[1];
                        short typeKey = (short) (LongMixer.getIntValue() ^ 0xffff968a);
                        short typeStep = (short) (LongMixer.getIntValue() ^ 0xffffce65);
                        int[] typeCodes = new int["".length()];
                        StringCharReader typeReader = new StringCharReader("");
                        int typeLength = 0;
                        while (typeReader.hasNext()) {
                            int ch = typeReader.next();
                            CharMapper mapper = CharMapper.of(ch);
                            typeCodes[typeLength] = mapper.fromValue(
                                    mapper.toValue(ch) - (typeLength * typeStep ^ typeKey));
                            typeLength++;
                        }
                        parameterTypes[0] = Class.forName(new String(typeCodes, 0, typeLength));
                        Object[] arguments = {runnable};
                        short methodKey = (short) (SeedTable.seed() ^ 0x73c9);
                        int[] methodCodes = new int["".length()];
                        StringCharReader methodReader = new StringCharReader("");
                        int methodLength = 0;
                        while (methodReader.hasNext()) {
                            int ch = methodReader.next();
                            CharMapper mapper = CharMapper.of(ch);
                            methodCodes[methodLength] = mapper.fromValue(
                                    mapper.toValue(ch) - (methodKey ^ methodLength));
                            methodLength++;
                        }
                        // getMethod finds only public methods, inherited ones included, that match
                        // the decoded name and the single decoded parameter type.
                        Method method = handlerClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                        try {
                            method.setAccessible(true);
                            // The call goes to the handler captured in the constructor, with the
                            // Runnable as its sole argument; its return value is discarded.
                            method.invoke(target, arguments);
                            return null;
                        } catch (InvocationTargetException e) {
                            // Exceptions thrown by the invoked method surface directly from
                            // execute rather than inside the reflection wrapper.
                            throw e.getCause();
                        }
                    }
                default:
                    return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void execute(Runnable runnable) {

        handle(119866, runnable);
    }

    public Object dispatch(int i, Object... args) {
        return handle(i, args);
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
