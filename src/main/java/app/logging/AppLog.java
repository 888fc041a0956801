/*
 * Wraps android.util.Log. debug and warn forward to dispatch with fixed ids, and dispatch picks a
 * case from the id modulo a value computed by MersenneRandom.nextRandomInt().
 */
package app.logging;

import android.util.Log;

import app.loader2.MersenneRandom;

public abstract class AppLog {
   public static void debug(String tag, String message) {
      dispatch(410401, tag, message);
   }

   public static void warn(String tag, String message) {
      dispatch(112862, tag, message);
   }

   public static Object dispatch(int msgId, Object... args) {
      switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
         case 1:
            String verboseTag = (String)args[0];
            String verboseMessage = (String)args[1];
            // Level 2 is Log.VERBOSE; the message is written only if the tag's configured level
            // allows it.
            if (Log.isLoggable(verboseTag, 2)) {
               Log.v(verboseTag, verboseMessage);
            }
            break;
         case 2:
            String warnTag = (String)args[0];
            String warnMessage = (String)args[1];
            // Level 5 is Log.WARN, checked the same way.
            if (Log.isLoggable(warnTag, 5)) {
               Log.w(warnTag, warnMessage);
            }
            break;
         default:
            return null;
      }

      return null;
   }
}
