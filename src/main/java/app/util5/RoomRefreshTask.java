/*
 * Holds an e_2 instance and passes it to the static e_2.b when run. run sends a fixed opcode to
 * runImpl, whose switch matches case 4001 against the opcode reduced modulo a
 * MersenneRandom-derived value; any other remainder returns null.
 */
package app.util5;

import app.loader2.MersenneRandom;

public final class RoomRefreshTask implements Runnable {
    public final androidx.room.e_2 target;

    public RoomRefreshTask(androidx.room.e_2 target) {
        super();
        this.target = target;
    }

    private Object runImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001: {
          androidx.room.e_2.b((this).target);
          return null;
        }
        default:
        return null;
      }
    }

    @Override
    public final void run() {
      runImpl(378491);
    }

    public Object dispatch(int opcode, Object... args) {
      return runImpl(opcode, args);
    }
}
