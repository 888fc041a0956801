package rx.handlers;

import app.functional.IntHandler;
import app.loader2.ContextResolver;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;

public abstract class Preconditions {

    public static final IntHandler noOp = new NoOpIntHandler();


    public static final class NoOpIntHandler implements IntHandler {
    }

    public static int checkPositive(int value, String name) {
        return (Integer) dispatch(20522, value, name);
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    public static Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                int n = (Integer) args[0];
                String name = (String) args[1];
                if (n <= 0) {
                    throw new IllegalArgumentException(name + ContextResolver.xorDecode("", (short) (SeedGenerator.nextInt() ^ 0x480c)) + n);
                } else {
                    return n;
                }
        }
        return null;
    }

}
