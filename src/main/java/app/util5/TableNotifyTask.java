/*
 * Captures an e_2 instance together with an array of table names and passes both to the static
 * e_2$b.h0 when run. Both fields are final and set only in the constructor. run sends a fixed
 * opcode to runImpl, which matches case 4001 after reducing the opcode modulo a
 * MersenneRandom-derived value; any other remainder returns null.
 */
package app.util5;

import androidx.room.e_2$b;

import app.loader2.MersenneRandom;

public final class TableNotifyTask implements Runnable {
    public final androidx.room.e_2 target;

    public final String[] tableNames;

    public TableNotifyTask(androidx.room.e_2 target, String[] tableNames) {
        super();
        this.target = target;
        this.tableNames = tableNames;
    }

    private Object runImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001: {
          e_2$b.h0((this).target, (this).tableNames);
          return null;
        }
        default:
        return null;
      }
    }

    @Override
    public final void run() {
      runImpl(60431);
    }

    public Object dispatch(int opcode, Object... args) {
      return runImpl(opcode, args);
    }
}
