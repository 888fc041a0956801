/*
 * Callback that takes a single value through accept, plus a generic integer-coded dispatch entry.
 */
package activityresult;

public interface ResultListener {
    Object dispatch(final int arg0, final Object... arg1);

    void accept(final Object value);
}
