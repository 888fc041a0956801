package rx.handlers;

import java.util.Objects;

import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import app.functional.Callback2;
import app.functional.EventHandler;
import app.functional.TaskAction;
import app.functional.ValueConsumer;
import app.functional.ValueMapper;
import app.functional.ValueSupplier;
import app.events6.TickListener;
import app.loader2.CharDecoder;
import app.loader2.CipherTable;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongStore;
import app.loader2.PortProbe;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public abstract class RxDefaults {

    public static final ValueMapper stringFunction = new ToStringFunction();
    public static final Runnable noOpRunnable = new NoOpRunnable();
    public static final TaskAction noOpAction = new NoOpAction();
    public static final ValueConsumer namedNoOpConsumer = new NamedNoOpConsumer();
    public static final ValueConsumer errorPluginConsumer = new ErrorPluginConsumer();
    public static final ValueConsumer onErrorConsumer = new OnErrorNotImplementedConsumer();
    public static final EventHandler emptyConsumerE = new NoOpConsumerTwo();
    public static final Callback2 emptyCallbackB = new EmptyCallbackB();
    public static final Callback2 emptyCallbackA = new EmptyCallbackA();
    public static final ValueSupplier nullSupplier = new NullSupplier();
    public static final ValueConsumer requestMaxConsumer = new RequestMaxConsumer();

    public static ValueConsumer getNamedNoOpConsumer() {
        return (ValueConsumer) dispatch(51302);
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    public static Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                return (Object) namedNoOpConsumer;
        }
        return null;
    }


    public static final class ToStringFunction implements ValueMapper {
        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 861:
                    return args[0];
                case 4900: {
                    short seed = (short) (SeedRandom.nextInt() ^ 0x3d0a);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharDecoder decoder = CharDecoder.of(ch);
                        codes[index] = decoder.charFrom(seed + index + decoder.codeOf(ch));
                        index++;
                    }
                    return new String(codes, 0, index);
                }
            }
            return null;
        }

        @Override
        public Object apply(Object o) {
            return dispatch(277881, o);
        }

        @Override
        public String toString() {
            return (String) dispatch(374260);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }

    public static final class NoOpRunnable implements Runnable {
        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 4001:
                    return null;
                case 4900:
                    return PortProbe.decodeWithKey("", (short) (RandomSource3.secureInt() ^ 0x722), (short) (RandomSource3.secureInt() ^ 0x3565));
            }
            return null;
        }

        @Override
        public final void run() {
            dispatch(163031);
        }

        @Override
        public String toString() {
            return (String) dispatch(281920);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }

    public static final class NoOpAction implements TaskAction {
        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 4001:
                    return null;
                case 4900:
                    return CipherTable.decodeXor("", (short) (SeedGenerator.nextInt() ^ 0x6c48));
            }
            return null;
        }

        @Override
        public void run() {
            dispatch(301541);
        }

        @Override
        public String toString() {
            return (String) dispatch(322960);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }

    public static final class NoOpConsumerTwo implements EventHandler {
    }

    public static final class NamedNoOpConsumer implements ValueConsumer {
        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 777:
                    // the consumed value is ignored
                    Object obj = args[0];
                    return null;
                case 4900: {
                    return ReflectionUtils.decodeWithShift("", (short) (LongStore.getCachedInt() ^ 0xffff8544));
                }
            }
            return null;
        }

        @Override
        public final void accept(Object value) {
            dispatch(154677, value);
        }

        @Override
        public String toString() {
            return (String) dispatch(399910);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }

    public static final class ErrorPluginConsumer implements ValueConsumer {
        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    RxJavaPlugins.onError((Throwable) args[0]);
                    return null;
                case 777:
                    onError((Throwable) args[0]);
                    return null;
            }
            return null;
        }

        @Override
        public final void accept(Object throwable) {
            dispatch(26427, throwable);
        }

        public void onError(Throwable t) {
            dispatch(328321, t);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }

    public static final class OnErrorNotImplementedConsumer implements ValueConsumer {

        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    Throwable error = (Throwable) args[0];
                    RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
                    return null;
                case 777:
                    onError((Throwable) args[0]);
                    return null;
            }
            return null;
        }

        @Override
        public final void accept(Object throwable) {
            dispatch(36687, throwable);
        }

        public void onError(Throwable t) {
            dispatch(194941, t);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }

    public static final class EmptyCallbackA implements Callback2 {
    }

    public static final class EmptyCallbackB implements Callback2 {
    }

    public static final class NullSupplier implements ValueSupplier {
        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 2061:
                    return null;
            }
            return null;
        }

        @Override
        public Object get() {
            return dispatch(94401);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }

    public static final class RequestMaxConsumer implements ValueConsumer {
        public Object dispatch(int opcode, Object... args) {
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 777:
                    Objects.requireNonNull(args[0]);
                    onSubscribe(null);
                    return null;
                case 1:
                    ((TickListener) args[0]).onTick(Long.MAX_VALUE);
                    return null;
            }
            return null;
        }

        @Override
        public final void accept(Object subscription) {
            dispatch(498387, subscription);
        }

        public void onSubscribe(TickListener subscription) {
            dispatch(384751, subscription);
        }

        public Object call(int opcode, Object... args) {
            return dispatch(opcode, args);
        }
    }
}
