package com.talmelix.callfilter.receivers

import android.content.Context
import android.content.IntentFilter
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.log3.AppLogger

/**
 * The phone's call state: [register] has the app receive the phone-state broadcasts
 * ([CallStateBroadCastReceiver]); [listen] attaches a call-state listener to the telephony service, once.
 */
object PhoneStateReceiver {
    private var listener: PhoneStateListener? = null

    @JvmStatic
    fun register(context: Context) {
        context.applicationContext.registerReceiver(
            CallStateBroadCastReceiver(), IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        )
    }

    @JvmStatic
    @Synchronized
    fun listen(context: Context) {
        if (listener != null) return
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val callStateListener = object : PhoneStateListener() {
            @Deprecated("Deprecated in Java")
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                AppLogger.debug("PhoneStateReceiver", "call state $state")
            }
        }
        telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        listener = callStateListener
    }
}
