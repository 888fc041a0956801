/*
 * Runnable that, when run, hands its holder to LoadingDialog.dismissOnUi.
 */
package app.log3

import kotlin.jvm.internal.Ref

class DismissTask(@JvmField val holder: Ref.ObjectRef<Any?>) : Runnable {
    override fun run() {
        LoadingDialog.dismissOnUi(holder)
    }
}
