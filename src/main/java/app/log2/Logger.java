/*
 * Declares six tag-based logging calls, taking message, throwable or Animatable arguments, plus
 * the dispatch entry point that CompositeLogger and NoOpLogger both implement.
 */
package app.log2;

import android.graphics.drawable.Animatable;

public interface Logger {
    void debug(String tag, Object message);

    void verbose(String tag, Object message, Animatable throwable);

    void warning(String tag, Throwable throwable);

    void notice(String tag);

    void print(String tag, Object message);

    void error(String tag, Throwable throwable);

    Object dispatch(int variant, Object... args);
}
