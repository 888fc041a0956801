/*
 * Upper-cases text shown in an Android view using the locale of the context's resource
 * configuration. The constructor gets a Resources object by reflectively invoking a method on the
 * context and stores its locale. getTransformation and onFocusChanged then both route through one
 * integer-coded dispatcher that does the work. The constructor throws if the lookup fails, so no
 * instance exists without a locale having been read.
 */
package app.ui.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.ReflectionUtils;

public class AllCapsTransformation implements TransformationMethod {
    /**
     * Set once by the constructor from the resource configuration. It is not refreshed if the
     * configuration changes later.
     */
    public Locale locale;

    public AllCapsTransformation(Context context) {
        Resources res;
        try {
            // Class and method names are decoded at runtime and looked up reflectively
            Class<?> targetClass = Class.forName(ReflectionUtils.decodeWithKeys("", (short)(LongStore.getCachedInt() ^ 44183), (short)(LongStore.getCachedInt() ^ 0xffffa896)));
            Method accessor = targetClass.getMethod(PortProbe.decodeString("", (short)(LongMixer.getIntValue() ^ 0xffffc7d8)));
            try {
                accessor.setAccessible(true);
                res = (Resources)accessor.invoke(context);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the caller sees the exception thrown by the
                // invoked method itself.
                throw e.getCause();
            }
        } catch(Throwable t) {
            // Rethrows checked exceptions unchanged without declaring them. This also lets the
            // compiler treat res as assigned after the try.
            throw sneakyThrow(t);
        }

        locale = res.getConfiguration().locale;
    }

    // The reduced code selects the operation to run
    private Object dispatchTransform(int code, Object... args) {
        Object result = null;
        int rnd = MersenneRandom.nextRandomInt();
        switch(code % (rnd^0x98F7091C)) {
            case 2682:
                {
                    CharSequence _source = (CharSequence)args[0];
                    View _view = (View)args[1];
                    // A null source yields null instead of throwing. Otherwise the text becomes a
                    // plain String, so any spans are dropped, and the stored locale applies
                    // locale-specific rules such as the Turkish dotted i.
                    result = _source != null ? _source.toString().toUpperCase(locale) : null;
                }
                break;
            case 3504:
                {
                    View _view = (View)args[0];
                    CharSequence _sourceText = (CharSequence)args[1];
                    // These casts unbox the focus flag and the direction, so a null in either slot
                    // throws a NullPointerException.
                    boolean _focused = (boolean)args[2];
                    int _direction = (int)args[3];
                    Rect _previouslyFocusedRect = (Rect)args[4];
                    // Ignore
                }
                break;
            default:
                break;
        }
        return result;
    }

    public CharSequence getTransformation(CharSequence source, View view) {
        // The view is passed along but is not used by the upper-casing branch.
        return (CharSequence) dispatchTransform(295092, source, view);
    }

    public void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        dispatchTransform(100974, view, sourceText, focused, direction, previouslyFocusedRect);
    }

    public Object dispatch(int code, Object... args) {
        return dispatchTransform(code, args);
    }

    /**
     * The cast to T is erased, so any Throwable escapes as if it were unchecked. The method never
     * returns; its RuntimeException return type only lets callers write throw in front of it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }

}
