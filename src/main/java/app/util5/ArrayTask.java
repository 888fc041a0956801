/*
 * Wraps a TaskOwner as a Runnable that hands it to TaskOwner.runSecondary. run sends a fixed
 * opcode to runImpl, which reduces it modulo a value mixed from MersenneRandom before matching
 * case 4001; any other remainder does nothing and returns null.
 */
package app.util5;

import app.loader2.MersenneRandom;

public final class ArrayTask implements Runnable {
    public final TaskOwner target;

    public ArrayTask(TaskOwner target) {
        super();
        this.target = target;
    }

    private Object runImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001: {
          TaskOwner.runSecondary((this).target);
          return null;
        }
        default:
        return null;
      }
    }

    @Override
    public final void run() {
      runImpl(178421);
    }

    public Object dispatch(int opcode, Object... args) {
      return runImpl(opcode, args);
    }
}
