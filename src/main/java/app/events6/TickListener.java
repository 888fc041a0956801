/*
 * Callback that receives one long value each time a tick occurs.
 */
package app.events6;

public interface TickListener {
    void onTick(long value);
}
