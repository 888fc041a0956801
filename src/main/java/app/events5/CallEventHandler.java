/*
 * Contract for handlers that receive call event input and output, each paired with an
 * EventContext.
 */
package app.events5;

public interface CallEventHandler {
    void handleInput(EventContext context, EventInput input);
    
    void handleOutput(EventContext context, EventOutput output);
    
    Object dispatch(int type, Object... args);
}
