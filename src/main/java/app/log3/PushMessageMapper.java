/*
 * One-argument Kotlin function that casts its input to Lifecycle and returns
 * PushDispatcher.dispatch of it when dispatchEntry hits case 2918; any other case returns null.
 */
package app.log3;

import app.loader2.MersenneRandom;
import app.options.Lifecycle;
import com.talmelix.callfilter.PushDispatcher;

import kotlin.jvm.functions.Function1;

public final class PushMessageMapper implements Function1 {
  @Override
  public final Object invoke(Object o) {
    return dispatchEntry(449228, o);
  }

  @Override
  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 2918:
        return PushDispatcher.dispatch((Lifecycle) instance[0]);
    }
    return null;
  }
}
