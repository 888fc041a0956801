/*
 * Function1 adapter that casts its argument to RemoteConfigSettings.Builder and returns
 * RemoteConfigSync.getResult for it.
 */
package app.util3;

import kotlin.jvm.functions.Function1;

import app.remoteconfig.RemoteConfigSettings;

public final class ResultMapper implements Function1 {

    @Override
    public final Object invoke(Object value) {
        return RemoteConfigSync.getResult((RemoteConfigSettings.Builder) value);
    }
}
