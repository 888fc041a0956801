/*
 * Exposes ValueFactory.create as an Action0 callback. Both invoke and dispatch go through
 * invokeImpl, whose switch picks a case from the opcode's remainder by a MersenneRandom-derived
 * value; any unmatched remainder returns null.
 */
package app.bytes;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;

public final class ValueSupplier implements Action0 {
    private Object invokeImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 2917: {
          return ValueFactory.create();
        }
        default:
        return null;
      }
    }

    @Override
    public final Object invoke() {
      return invokeImpl(156817);
    }

    @Override
    public Object dispatch(int opcode, Object... args) {
      return invokeImpl(opcode, args);
    }
}
