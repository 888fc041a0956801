/*
 * Fans host lifecycle events out to named callbacks held in a synchronized map, and records how
 * far the host has progressed. A host fragment forwards each event here. onCreate, onStart,
 * onResume, onStop and onDestroy set state to 1 through 5 before calling every registered
 * callback, while onActivityResult, onSaveInstanceState and dump forward without changing it.
 * Saved state is split by key, so each callback reads and writes its own nested Bundle. Callbacks
 * registered after onCreate has already run are not reached by its loop, so addCallback schedules
 * a runner for them on a looper's handler.
 */
package api.connection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.CompatUtil;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.RandomSource;
import app.loader2.LongStore;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.MersenneRandom;

public final class LifecycleDelegate {
    /**
     * Keyed by callback name; a key can be added only once, and this class never removes entries.
     */
    public final Map callbacks = Collections.synchronizedMap(new util.CompactMap());
    /**
     * 0 before onCreate, then 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed.
     */
    public int state = 0;
    /**
     * The Bundle last passed to onCreate, possibly null, returned by getSavedState.
     */
    public Bundle savedState;

    /**
     * Returns null when no callback has the key; cls.cast throws ClassCastException if the stored
     * callback is not of the requested class.
     */
    public final LifecycleFragment3 getCallback(String str, Class cls) {
        return (LifecycleFragment3) cls.cast(this.callbacks.get(str));
    }

    public final void addCallback(String str, LifecycleFragment3 lifecycleFragment3) {
        // Duplicate keys are rejected with an IllegalArgumentException whose message includes the
        // key, so an existing callback is never replaced.
        if (this.callbacks.containsKey(str)) {
            int length = String.valueOf(str).length();
            throw new IllegalArgumentException(new StringBuilder(59 + length).append(CipherTable.decodeOffset("",(short) (SeedRandom.nextInt2() ^ 0x68d5))).append(str).append(ContextLocator.decodeWithKeys("",(short)(MersenneRandom.nextRandomInt() ^ 0x4614),(short)(MersenneRandom.nextRandomInt() ^ 0x4b03))).toString());
        }
        this.callbacks.put(str, lifecycleFragment3);
        // With state 0 no runner is needed, because the later onCreate loop will reach the new
        // entry. Once state is positive, for example 3 after onResume, a runner built from this
        // delegate, the callback and its key is handed to a handler.
        if (this.state > 0) {
            // Obtains a Looper by reflection, then hands the runner to a handler on it through a reflected method.
            try {
                short classKey = (short) (RandomSource.nextKey() ^ 0xfffffe40);
                int[] classCodes = new int["".length()];
                StringCharReader classReader = new StringCharReader("");
                int classLength = 0;
                while (classReader.hasMore()) {
                    int code = classReader.nextCode();
                    CharTransform transform = CharTransform.forCode(code);
                    classCodes[classLength] = transform.toChar(classKey + classLength + transform.shift(code));
                    classLength++;
                }
                Class<?> ownerClass = Class.forName(new String(classCodes, 0, classLength));
                Method looperGetter = ownerClass.getDeclaredMethod(ContextResolver.xorDecode("",(short)(LongStore.getCachedInt() ^ 0xffffe28c)), new Class[0]);
                Object looperResult;
                try {
                    looperGetter.setAccessible(true);
                    // The getter is invoked with a null receiver, so it must be static. An
                    // InvocationTargetException is unwrapped so the underlying failure propagates
                    // instead of the reflective wrapper.
                    looperResult = looperGetter.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Looper looper = (Looper) looperResult;
                collect.LooperHandler handler = new collect.LooperHandler(looper);
                DelayedCallbackRunner runner = new DelayedCallbackRunner(this, lifecycleFragment3, str);
                Class<?> handlerClass = Class.forName(ReflectionUtils.decodeName("",
                        (short) (SeedGenerator.seedKey() ^ 0x199b), (short) (SeedGenerator.seedKey() ^ 0x3af7)));
                Class[] parameterTypes = new Class[1];
                short typeKey = (short) (SeedTable.seedHash() ^ 0x7999);
                int[] typeCodes = new int["".length()];
                StringCharReader typeReader = new StringCharReader("");
                int typeLength = 0;
                while (typeReader.hasMore()) {
                    int code = typeReader.nextCode();
                    CharTransform transform = CharTransform.forCode(code);
                    typeCodes[typeLength] = transform.toChar(typeKey + typeKey + typeLength + transform.shift(code));
                    typeLength++;
                }
                parameterTypes[0] = Class.forName(new String(typeCodes, 0, typeLength));
                Method handlerMethod = handlerClass.getMethod(CompatUtil.decodeKeyed("",
                        (short) (RandomSource.nextKey() ^ 0xfffff0d3),
                        (short) (RandomSource.nextKey() ^ 0xffffd593)), parameterTypes);
                try {
                    handlerMethod.setAccessible(true);
                    // The single-argument method found above is invoked on the handler with the
                    // runner as its argument; its own failures are unwrapped the same way.
                    handlerMethod.invoke(handler, new Object[]{runner});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (Throwable th) {
                // Any reflective failure, checked or not, leaves addCallback through sneakyThrow
                // without being declared; the callback has already been put in the map and stays
                // there.
                throw sneakyThrow(th);
            }
        }
    }

    public final void onCreate(Bundle bundle) {
        this.state = 1;
        this.savedState = bundle;
        // Each callback receives the nested Bundle stored under its own key, or null when there is
        // no saved state or no entry for that key.
        for (Map.Entry entry : (Set<Map.Entry>) this.callbacks.entrySet()) {
            ((LifecycleFragment3) entry.getValue()).onCreate(bundle != null ? bundle.getBundle((String) entry.getKey()) : null);
        }
    }

    public final void onStart() {
        this.state = 2;
        for (LifecycleFragment3 lifecycleFragment3 : (Collection<LifecycleFragment3>) this.callbacks.values()) {
            lifecycleFragment3.onStart();
        }
    }

    public final void onResume() {
        this.state = 3;
        for (LifecycleFragment3 lifecycleFragment3 : (Collection<LifecycleFragment3>) this.callbacks.values()) {
            lifecycleFragment3.onResume();
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwarded without touching state; every registered callback sees every result, whichever
        // one started the request.
        for (LifecycleFragment3 lifecycleFragment3 : (Collection<LifecycleFragment3>) this.callbacks.values()) {
            lifecycleFragment3.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public final void onSaveInstanceState(Bundle bundle) {
        // A null Bundle skips saving entirely.
        if (bundle != null) {
            for (Map.Entry entry : (Set<Map.Entry>) this.callbacks.entrySet()) {
                // A fresh Bundle per callback is filled and stored under the callback's key, which
                // is the layout onCreate reads back.
                Bundle bundle2 = new Bundle();
                ((LifecycleFragment3) entry.getValue()).onSaveInstanceState(bundle2);
                bundle.putBundle((String) entry.getKey(), bundle2);
            }
        }
    }

    public final void onStop() {
        this.state = 4;
        for (LifecycleFragment3 lifecycleFragment3 : (Collection<LifecycleFragment3>) this.callbacks.values()) {
            lifecycleFragment3.onStop();
        }
    }

    public final void onDestroy() {
        this.state = 5;
        for (LifecycleFragment3 lifecycleFragment3 : (Collection<LifecycleFragment3>) this.callbacks.values()) {
            lifecycleFragment3.onDestroy();
        }
    }

    public final void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        for (LifecycleFragment3 lifecycleFragment3 : (Collection<LifecycleFragment3>) this.callbacks.values()) {
            lifecycleFragment3.dump(str, fileDescriptor, printWriter, strArr);
        }
    }

    public final int getState() {
        return this.state;
    }

    public final Bundle getSavedState() {
        return this.savedState;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
