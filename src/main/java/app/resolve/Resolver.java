/*
 * Declares resolving a Resolved entry, which exposes one value, into a result object.
 */
package app.resolve;

public interface Resolver {
    Object resolve(Resolved entry);
    Object dispatch(int code, Object... args);
    public interface Resolved {
        public Object getValue();
        Object dispatch(int code, Object... args);
    }
}
