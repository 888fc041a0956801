/*
 * Implements Logger with calls that have no effect. Each method passes a fixed key and its
 * arguments to route, and route returns null. The shared INSTANCE is handed out by getInstance
 * through the static routeStatic, which returns it only when the remainder is 4 and null
 * otherwise.
 */
package app.log2;

import android.graphics.drawable.Animatable;

import app.loader2.MersenneRandom;

public class NoOpLogger implements Logger {
    /**
     * Created eagerly when the class loads; getInstance returns this same object whenever it
     * reaches case 4.
     */
    public static final Logger INSTANCE = new NoOpLogger();

    public static Logger getInstance() {
        return (Logger) routeStatic(71824);
    }

    /**
     * Static counterpart of route that needs no instance; its divisor is also drawn from
     * MersenneRandom on each call.
     */
    public static Object routeStatic(int variant, Object... args) {
        switch (variant % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4:
                return INSTANCE;
            default:
                return null;
        }
    }

    // Every operation only reads its arguments; nothing is logged.
    private Object route(int variant, Object... args) {
        switch (variant % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1215: {
                // The casts still run, so an argument of the wrong type throws ClassCastException
                // even though nothing is logged.
                String callback = (String) args[0];
                Object size = (Object) args[1];
                break;
            }
            case 3785: {
                String callback = (String) args[0];
                Throwable size = (Throwable) args[1];
                break;
            }
            case 1770: {
                String callback = (String) args[0];
                Object size = (Object) args[1];
                // The third argument is read as an Animatable, matching the verbose signature.
                Animatable anObject = (Animatable) args[2];
                break;
            }
            case 2875: {
                String callback = (String) args[0];
                Throwable size = (Throwable) args[1];
                break;
            }
            case 3152: {
                String callback = (String) args[0];
                break;
            }
            case 3650: {
                String callback = (String) args[0];
                Object size = (Object) args[1];
                break;
            }
        }
        // Unmatched remainders also fall through to null with no effect.
        return null;
    }

    @Override
    public void debug(String s, Object id) {
        route(6345, s, id);
    }

    @Override
    public void verbose(String s, Object id, Animatable listener) {
        route(386520, s, id, listener);
    }

    @Override
    public void warning(String s, Throwable position) {
        route(423535, s, position);
    }

    @Override
    public void notice(String tag) {
        route(316082, tag);
    }

    @Override
    public void print(String s, Object id) {
        route(224240, s, id);
    }

    @Override
    public void error(String s, Throwable position) {
        route(352625, s, position);
    }

    @Override
    public Object dispatch(int variant, Object... args) {
        // Forwards any key and argument array to route, so the casts in the matched case apply to
        // whatever args holds.
        return route(variant, args);
    }
}
