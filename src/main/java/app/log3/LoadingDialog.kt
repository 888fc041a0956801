/*
 * Manages one full-screen, non-cancelable progress dialog that is shared through companion fields.
 * showAsync records the activity in a weak reference and posts a task on that activity's UI
 * thread. dismissAsync uses the given activity, or the recorded one when it is null. It posts a
 * DismissTask only while a dialog exists. That task closes the dialog if the activity is still
 * alive, then clears the shared field.
 */
package app.log3

import android.app.Activity
import android.app.Dialog
import com.talmelix.callfilter.R
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class LoadingDialog {
    companion object {
        @JvmField
        var dialog: Dialog? = null
        @JvmField
        var activityRef: WeakReference<Activity?>? = null

        @JvmStatic
        fun showOnUi(activity: Activity) {
            showDialog(activity)
        }

        @JvmStatic
        fun dismissOnUi(holder: Ref.ObjectRef<Any?>) {
            dismiss(holder)
        }

        @JvmStatic
        fun showDialog(activity: Activity) {
            // Each call builds a new dialog and overwrites the shared field.
            dialog = Dialog(activity, R.style.FullScreenDialogTheme)
            dialog!!.setContentView(R.layout.custom_progress_dialog)
            dialog?.setCancelable(false)

            if (dialog != null && !dialog!!.isShowing && !activity.isFinishing) {
                dialog?.show()
            }
        }

        @JvmStatic
        fun dismiss(holder: Ref.ObjectRef<Any?>) {
            // holder.element must be an Activity here; the field is cleared even when the activity
            // is finishing or destroyed, so a later dismissAsync posts nothing.
            if (!(holder.element as Activity).isFinishing && !(holder.element as Activity).isDestroyed) {
                if (dialog != null && dialog!!.isShowing) {
                    dialog?.dismiss()
                }
            }
            dialog = null
        }
    }

    fun showAsync(activity: Activity) {
        activityRef = WeakReference(activity)
        val closeActivityTask = ActivityCloseTask(activity)
        activity.runOnUiThread(closeActivityTask)
    }

    fun dismissAsync(activity: Activity?) {
        val holder = Ref.ObjectRef<Any?>()
        holder.element = activity

        if (holder.element == null) {
            if (activityRef != null) {
                holder.element = activityRef!!.get()
            }
        }

        if (holder.element != null && dialog != null) {
            val activityDismissRef = DismissTask(holder)
            (holder.element as Activity).runOnUiThread(activityDismissRef)
        }
    }
}
