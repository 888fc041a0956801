/*
 * Function1 adapter that casts its argument to Lifecycle and returns ScopeProvider.getLifecycle
 * for it; any other argument type throws ClassCastException.
 */
package app.util3;

import app.options.Lifecycle;

import kotlin.jvm.functions.Function1;

public final class ConfigMapper implements Function1 {

    @Override
    public final Object invoke(Object value) {
        return ScopeProvider.getLifecycle((Lifecycle) value);
    }
}
