/*
 * Holds an immutable snapshot of a name and two flags built by ConfigBuilder. It can report its
 * cached flag and create a ConnectionParcel for a given Context. Both public methods pass fixed
 * codes to snapshot, whose remainder picks the branch. Unmatched remainders return null, and the
 * callers' casts then fail or unbox null.
 */
package app.codec;

import android.content.Context;
import android.os.IBinder;

import app.loader2.MersenneRandom;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ConfigSnapshot {
    public final String name;
    public final boolean enabled;
    public final boolean cached;

    public ConfigSnapshot(String name, boolean enabled, boolean extraFlag, boolean otherFlag, boolean cached, boolean lastFlag, byte[] unused) {
        this.name = name;
        this.enabled = enabled;
        this.cached = cached;
    }

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object snapshot(int code, Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 1:
                return Boolean.valueOf(this.cached);
            case 2:
                // The Context is wrapped in an ObjectWrapper binder, which the ConnectionParcel
                // constructor unwraps again. persistent is set true and the other extra flags
                // false.
                return new ConnectionParcel(this.name, this.enabled, false, (IBinder) ObjectWrapper.wrap((Context) args[0]), false, true, false);
            default:
                return null;
        }
    }

    public final boolean isCached() {
        return ((Boolean) snapshot(359101, new Object[0])).booleanValue();
    }

    public final ConnectionParcel createConnection(Context context) {
        return (ConnectionParcel) snapshot(169292, context);
    }

    public Object dispatch(int code, Object... args) {
        return snapshot(code, args);
    }
}
