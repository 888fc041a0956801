/*
 * Pairs a Runnable with a TaskExecutor and passes both to TaskExecutor.runTask when run. The two
 * final fields are set once in the constructor. run and dispatch both go through runImpl, which
 * matches case 4001 against the opcode reduced modulo a MersenneRandom-derived value; any other
 * remainder returns null with no side effect.
 */
package app.util5;

import app.loader2.MersenneRandom;

public final class ChainedTask implements Runnable {
    public final Runnable task;

    public final TaskExecutor executor;

    public ChainedTask(Runnable task, TaskExecutor executor) {
        super();
        this.task = task;
        this.executor = executor;
    }

    private Object runImpl(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001: {
          TaskExecutor.runTask((this).task, (this).executor);
          return null;
        }
        default:
        return null;
      }
    }

    @Override
    public final void run() {
      runImpl(75821);
    }

    public Object dispatch(int opcode, Object... args) {
      return runImpl(opcode, args);
    }
}
