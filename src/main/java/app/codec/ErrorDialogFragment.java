/*
 * Wraps a caller-supplied Dialog in a DialogFragment so that the fragment manager shows it, and
 * forwards cancel events to an optional listener. The static factory fills the dialog and listener
 * fields and clears the dialog's own cancel and dismiss listeners. onCreateDialog, show and
 * onCancel each pass a fixed key to the private dispatch, whose switch picks a branch from the
 * key's remainder against a value mixed with MersenneRandom output. When no dialog was supplied,
 * onCreateDialog turns off showsDialog and builds an AlertDialog once, then returns that same one
 * on later calls.
 */
package app.codec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public class ErrorDialogFragment extends DialogFragment {
    /**
     * Dialog handed out by onCreateDialog; it is set only by the factory branch, after passing
     * through the null check.
     */
    public Dialog dialog;
    /**
     * Built on first need from the host activity and kept in this field, so repeated
     * onCreateDialog calls without a supplied dialog return the same instance.
     */
    public Dialog fallbackDialog;
    public DialogInterface.OnCancelListener cancelListener;

    public ErrorDialogFragment() {
    }

    private Object dispatch(int staticDispatchField, Object... arg) {
        Dialog result = null;
        // The branch comes from the remainder of the key divided by a constant XORed with
        // MersenneRandom output, so the case reached depends on that generator and not on the key
        // alone.
        switch (staticDispatchField % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3:
                Bundle savedInstanceState = (Bundle) arg[0];
                result = this.dialog;
                if (result == null) {
                    // With no supplied dialog, showsDialog is switched off before the fallback is
                    // returned.
                    this.setShowsDialog(false);
                    if (this.fallbackDialog == null) {
                        // getActivity() passes through the null check before the builder receives
                        // it as its Context.
                        this.fallbackDialog =
                                (new AlertDialog.Builder((Context) Preconditions.checkNotNull(this.getActivity()))).create();
                    }

                    result = this.fallbackDialog;
                }
                break;
            case 4:
                FragmentManager manager = (FragmentManager) arg[0];
                String tag = (String) arg[1];
                // Delegates straight to DialogFragment.show; this branch leaves result null.
                super.show(manager, tag);
                break;
            case 3453:
                DialogInterface dialog = (DialogInterface) arg[0];
                // A fragment with no listener treats cancel as a no-op.
                if (this.cancelListener != null) {
                    this.cancelListener.onCancel(dialog);
                }
        }

        return result;
    }

    public static Object staticDispatch(int staticDispatchField, Object... arg) {
        switch (staticDispatchField % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                Dialog dialog = (Dialog) arg[0];
                DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) arg[1];
                ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
                // Decodes the message passed to the null check.
                short seed = (short) (SeedTable.seedHash() ^ 2138);
                short offset = (short) (SeedTable.seedHash() ^ 4742);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    // Each code point is shifted by seed plus its index minus offset, through the
                    // CharTransform chosen for that character.
                    codes[length] = transform.fromValue(seed + length + transform.toValue(ch) - offset);
                    length++;
                }
                dialogFragment.dialog = (Dialog) Preconditions
                        .checkNotNull(dialog, new String(codes, 0, length));
                // Clears the dialog's own listeners, so cancellation is reported through the
                // fragment's onCancel instead of directly by the dialog.
                dialogFragment.dialog.setOnCancelListener((DialogInterface.OnCancelListener) null);
                dialogFragment.dialog.setOnDismissListener((DialogInterface.OnDismissListener) null);
                // Assigned only when non-null; otherwise the field keeps its default null, which
                // the cancel branch checks for.
                if (cancelListener != null) {
                    dialogFragment.cancelListener = cancelListener;
                }

                return dialogFragment;
            // Any other remainder yields null, and newInstance's cast then hands back a null
            // fragment.
            default:
                return null;
        }
    }

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        return (ErrorDialogFragment) staticDispatch(492482, dialog, cancelListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dispatch(444633, dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return (Dialog) this.dispatch(117993, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        this.dispatch(56434, manager, tag);
    }

    public Object dispatchAny(int staticDispatchField, Object... arg) {
        return this.dispatch(staticDispatchField, arg);
    }
}
