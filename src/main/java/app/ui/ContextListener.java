/*
 * Callback contract run with an Android Context on attach, plus a token-based dispatch entry
 * point.
 */
package app.ui;

import android.content.Context;

public interface ContextListener {
    void onAttach(Context context);

    Object dispatch(int routeId, Object... args);
}
