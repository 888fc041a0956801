/*
 * Screens incoming calls by taking the number from the call's tel handle and passing its
 * normalized form to a shared CallScreeningHelper. The helper's verdict, together with this
 * instance's silence and skip flags, goes to buildResponse. The resulting CallResponse is then
 * returned to the system through respondToCall. The helper is kept in the companion object and
 * installed through setScreeningHelper.
 */
package com.talmelix.hs.client.modules.callcontrol

import android.annotation.SuppressLint
import android.telecom.Call
import android.telecom.CallScreeningService
import com.talmelix.hs.client.utils.AppUtils
import com.talmelix.hs.client.utils.Logger
import com.talmelix.hs.client.utils.PhoneNumber

class CallControlScreeningService:  CallScreeningService() {

    private var blocking = false
    private var silenceCalls = false
    private var skipCallLog = false
    private var skipNotification = false


    /**
     * Builds the CallResponse passed to respondToCall. The silence flag passes through unchanged
     * in both branches, while the reject and skip flags take effect only when the call is
     * disallowed.
     */
    @SuppressLint("NewApi")
    private fun buildResponse(disallow: Boolean, reject: Boolean, silence: Boolean, skipLog: Boolean, skipNotif: Boolean): CallResponse {
        val response = CallResponse.Builder()
        Logger.info(TAG, "Screening call with these option settings...")
        Logger.info(TAG, "Disallow: $disallow")
        Logger.info(TAG, "Reject: $reject")
        Logger.info(TAG, "Silence: $silence")
        Logger.info(TAG, "Skip Call Log: $skipLog")
        Logger.info(TAG, "Skip Notification: $skipNotif")
        // For an allowed call, any requested reject or skip is only logged as a warning and then
        // set to false, so an allowed call keeps its call-log entry and notification.
        if (!disallow) {
            Logger.info(TAG, "Incoming call: ALLOWED")
            if (reject) {
                Logger.warn(TAG, "Call Screening: REJECT set for allowed call!")
            }
            if (skipLog) {
                Logger.warn(TAG, "Call Screening: SKIP CALL LOG set for allowed call!")
            }
            if (skipNotif) {
                Logger.warn(TAG, "Call Screening: SKIP NOTIFICATION set for allowed call!")
            }
            response.setRejectCall(false)
            response.setSkipCallLog(false)
            response.setSkipNotification(false)
        } else {
            Logger.info(TAG, "Incoming call: BLOCKED")
            response.setRejectCall(reject)
            response.setSkipCallLog(skipLog)
            response.setSkipNotification(skipNotif)
        }
        response.setDisallowCall(disallow)
        response.setSilenceCall(silence)
        return response.build()
    }

    // Returns the number part of a "tel:" handle, or an empty string otherwise.
    private fun extractMdn(details: Call.Details): String {
        val uri = details.handle
        Logger.info(TAG, "Call Details handle (URI): $uri")
        if (uri != null) {
            // Example: the handle "tel:123" has scheme "tel", so the prefix index 0 plus its
            // length 4 gives the substring "123". A handle with any other scheme falls through to
            // the empty result.
            if (uri.scheme!!.startsWith(TEL_SCHEME)) {
                val uriStr = details.handle.toString()
                val mdnStart = uriStr.indexOf(TEL_PREFIX) + TEL_PREFIX.length
                return uriStr.substring(mdnStart)
            }
        } else {
            Logger.error(TAG, "Couldn't get MDN from Call Details since uri was null.")
        }
        return ""
    }

    @SuppressLint("NewApi")
    override fun onScreenCall(callDetails: Call.Details) {
        Logger.info(TAG, "Call screening requested $callDetails")
        Logger.debug(TAG, "For callDetails handle: ${callDetails.handle}")
        val mdn = extractMdn(callDetails)
        val phoneOnly = PhoneNumber(mdn).normalized
        val normalizedMdn = AppUtils.normalizeTelno(phoneOnly)
        // Outgoing calls, and handles that yield no tel number, get no respondToCall here.
        if (mdn.isNotEmpty() && callDetails.callDirection == Call.Details.DIRECTION_INCOMING) {
            // With no helper installed the response is null, which is not BLOCK, so the call is
            // allowed.
            val response = screeningHelper?.screenCall(callDetails, normalizedMdn)
            Logger.info(TAG, "Blocking delegate response: $response")
            val callResponse = if (response == CallScreeningHelper.CallScreenResponse.BLOCK) {
                Logger.info(TAG, "Blocking call!")
                blocking = true
                buildResponse(true, true, silenceCalls, skipCallLog, skipNotification)
            } else {
                Logger.info(TAG, "Allowing call.")
                blocking = false
                buildResponse(false, false, silenceCalls, skipCallLog, skipNotification)
            }
            respondToCall(callDetails, callResponse)
        }
    }

    companion object {
        private val TAG = "hs/callscr"
        private val TEL_SCHEME = "tel"
        private val TEL_PREFIX = "$TEL_SCHEME:"
        /**
         * Shared by every instance of the service, set through setScreeningHelper and read for
         * each screened incoming call.
         */
        private var screeningHelper: CallScreeningHelper? = null
        @JvmStatic
        public fun setScreeningHelper(helper: CallScreeningHelper?) {
            screeningHelper = helper
        }
    }
}
