package tasks;

/**
 * Abstract registry that accepts CancelHandler registrations, returning a CallbackRegistry from
 * each register call.
 */
public abstract class CallbackRegistry {

    public abstract Object dispatch(int i, Object... args);

    public abstract CallbackRegistry register(CancelHandler handler);
}
