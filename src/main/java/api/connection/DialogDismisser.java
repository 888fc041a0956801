/*
 * On its event, reports a cancel for the task's fragment, then dismisses the dialog only if it is
 * still showing, so a dialog that is already closed is left alone.
 */
package api.connection;

import android.app.Dialog;

public final class DialogDismisser extends NetworkListener {
    public final ResolutionTask task;
    public final Dialog dialog;

    public DialogDismisser(ResolutionTask task, Dialog dialog) {
        super();
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onEvent() {
        ResolutionFragment.reportCancel(this.task.fragment);
        if(this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
