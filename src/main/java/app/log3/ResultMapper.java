/*
 * One-argument Kotlin function that casts its input to Lifecycle and returns the session from
 * CallFilterApi.acquireSession when dispatchEntry selects case 2918, else null.
 */
package app.log3;

import app.loader2.MersenneRandom;
import app.options.Lifecycle;
import com.talmelix.callfilter.CallFilterApi;

import kotlin.jvm.functions.Function1;

public final class ResultMapper implements Function1 {
  @Override
  public final Object invoke(Object o) {
    return dispatchEntry(223508, o);
  }

  @Override
  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 2918:
        return CallFilterApi.acquireSession((Lifecycle) instance[0]);
    }
    return null;
  }
}
