/*
 * Cancel listener that passes the cancelled dialog, as the first vararg of dispatchEntry, to
 * MainActivity.handleDialogDismiss when the computed case is 3453.
 */
package app.log3;

import android.content.DialogInterface;

import app.loader2.MersenneRandom;
import com.talmelix.callfilter.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
  @Override
  public final void onCancel(DialogInterface dialog) {
    dispatchEntry(229173, dialog);
  }

  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 3453:
        MainActivity.handleDialogDismiss((DialogInterface) instance[0]);
        return null;
    }
    // Other remainders ignore the cancel and return null.
    return null;
  }
}
