/*
 * Contract for a bounded object pool: release stores an object, acquire takes one back, and
 * fillFrom loads many at once.
 */
package app.solver;

public interface Pool {
    boolean release(Object instance);

    Object acquire();

    void fillFrom(Object[] objs, int amount);
}
