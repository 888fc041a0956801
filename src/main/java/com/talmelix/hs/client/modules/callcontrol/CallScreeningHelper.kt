/*
 * Declares the per-call decision that the screening service asks for; only BLOCK makes it block.
 */
package com.talmelix.hs.client.modules.callcontrol

import android.telecom.Call

interface CallScreeningHelper {
    enum class CallScreenResponse {
        BLOCK,
        ALLOW
    }

    fun screenCall(callDetails: Call.Details, normalizedMdn: String?): CallScreenResponse?
}
