/*
 * Contract for a source of a string prefix, plus the shared token-based dispatch entry point.
 */
package app.callprofile.store;

public interface PrefixProvider {
    String getPrefix();

    Object dispatch(int token, Object... payload);
}
