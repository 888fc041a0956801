/*
 * Contract for objects that expose a SourceHandle and accept opcode calls through dispatch.
 */
package app.util5;

import source.SourceHandle;

public interface TaskSource {
    public SourceHandle getSource();

    public Object dispatch(int opcode, Object... args);
}
