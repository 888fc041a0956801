/*
 * Holds a d_2 instance and passes it to the static d_2.a when run. run sends a fixed opcode to
 * runImpl, whose switch matches case 4001 against the opcode reduced modulo a
 * MersenneRandom-derived value; any other remainder returns null.
 */
package app.util5;

import app.loader2.MersenneRandom;

public final class RoomTask implements Runnable {
    public final androidx.room.d_2 target;

    public RoomTask(androidx.room.d_2 target) {
        super();
        this.target = target;
    }

    private Object runImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001: {
          androidx.room.d_2.a((this).target);
          return null;
        }
        default:
        return null;
      }
    }

    @Override
    public final void run() {
      runImpl(24521);
    }

    public Object dispatch(int opcode, Object... args) {
      return runImpl(opcode, args);
    }
}
