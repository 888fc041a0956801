/*
 * Zero-argument supplier whose invoke returns CriteriaWCat.serializer4() when dispatchEntry's
 * remainder is 2917, and null for any other remainder.
 */
package app.log3;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;
import com.talmelix.callfilter.CriteriaWCat;

public final class CriteriaWithCatSupplier implements Action0 {
  @Override
  public final Object invoke() {
    return dispatchEntry(177337);
  }

  @Override
  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 2917:
        return CriteriaWCat.serializer4();
    }
    return null;
  }
}
