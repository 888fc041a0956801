/*
 * Zero-argument supplier that returns CgCallTreatmentWCatResults.serializer2() when
 * dispatchEntry's remainder is 2917, and null for any other remainder of its fixed key.
 */
package app.log3;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;
import com.talmelix.callfilter.CgCallTreatmentWCatResults;

public final class TreatmentWithCategorySupplier implements Action0 {
  @Override
  public final Object invoke() {
    return dispatchEntry(120907);
  }

  @Override
  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 2917:
        return CgCallTreatmentWCatResults.serializer2();
    }
    return null;
  }
}
