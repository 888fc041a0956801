/*
 * Contract for setting a string type value on a view of type T.
 */
package app.inspector;

import android.view.View;

public interface ViewTypeSetter<T extends View> {
    void setType(T view, String value);

    Object dispatch(int methodId, Object... args);
}
