/*
 * Looks up the UI manager module on the given React context and hands the event to its dispatcher.
 */
package app.events2

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.Event

object EventSender {
    @JvmStatic
    fun sendEvent(context: ReactContext, event: Event<*>) {
        try {
            // A null module lookup fails at !! with NullPointerException, which the catch rewraps
            // as its cause.
            context.getNativeModule(UIManagerModule::class.java)!!.eventDispatcher.dispatchEvent(event)
        } catch (e: NullPointerException) {
            // The UI manager module is not available
            throw Exception("", e)
        }
    }
}
