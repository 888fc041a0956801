/*
 * Minimal queue contract: offer, poll, clear and emptiness checks, plus routed request codes.
 */
package queue;

public interface Queue2 {
    void clear();

    boolean isEmpty();

    boolean offer(Object obj);

    Object poll();

    Object route(int i, Object... objArr);
}
