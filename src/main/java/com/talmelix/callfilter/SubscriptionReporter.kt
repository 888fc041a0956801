/*
 * Fetches a token for the SIM's subscription by starting a filter session and waiting on its
 * callback, retrying after failures. loadSubscription runs a loop over requestToken, which starts
 * a session through K, and K picks the handler via f and q. Callbacks update the fields reported
 * and attempts, which the loop condition and q's mode choice read. These fields are never reset,
 * so they carry over between calls on one instance. z logs each failure and sends it to
 * Crashlytics.
 */
package com.talmelix.callfilter

import android.content.Context
import android.telephony.SubscriptionInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.filter.FilterController
import app.filter.FilterHandler
import app.filter.FilterPolicy
import kotlinx.coroutines.runBlocking
import app.log3.AppLogger
import registration.TokenClient
import app.util3.DeviceIdProvider
import util.FeatureFlags
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SubscriptionReporter {
    private var session: FilterHandler? = null
    /**
     * Set on a nonempty token or a missing subscription id, and ends the retry loop.
     */
    private var reported = false
    /**
     * Counts failed callbacks (error, timeout, empty token); the loop stops at 2, and q reads it
     * to choose the handler mode.
     */
    private var attempts = 0

    suspend fun loadSubscription(context: Context, simKey: String): TokenResult? =
        suspendCoroutine { cont ->
            val subscriptionInfo: SubscriptionInfo? = DeviceIdProvider.getSubscriptionInfo(context, simKey)
            val v = subscriptionInfo?.subscriptionId
            var result: TokenResult? = null
            // Retries until a token was received or two attempts have failed
            do {
                // runBlocking waits for requestToken's callback before the loop condition is
                // checked; e.g. a timeout then an error moves attempts from 1 to 2, and result
                // keeps the error's code with an empty token.
                runBlocking {
                    result = requestToken(context, v)
                }
            } while (!reported && attempts < 2)
            cont.resume(result)
        }

    private suspend fun requestToken(context: Context, subscriptionId: Int?): TokenResult =
        suspendCoroutine { cont ->
            if (subscriptionId == null) {
                // A missing subscription id is final: setting reported stops the loop without
                // counting an attempt.
                z(context, 4010, "")
                reported = true
                cont.resume(v(4010, null))
            } else {
                K(context, subscriptionId, object : TokenClient.Callback {
                    override fun onError(code: Int, message: String?) {
                        z(context, code, message ?: "")
                        attempts++
                        cont.resume(v(code, null))
                    }

                    override fun onTimeout() {
                        z(context, 4000, "")
                        attempts++
                        cont.resume(v(4000, null))
                    }

                    override fun onToken(token: String, extra: Int) {
                        var code = 1
                        if (token.isEmpty()) {
                            z(context, 4020, "")
                            attempts++
                            code = 4020
                        } else {
                            reported = true
                        }
                        cont.resume(v(code, token))
                    }

                    // Only logs code 2; the continuation stays open until another callback resumes
                    // it.
                    override fun onPending() {
                        z(context, 2, "")
                    }
                })
            }
        }

    // Falls back to an empty token unless the request succeeded with a token
    private fun v(code: Int, token: String?): TokenResult {
        val resolvedToken = if (code != 1 || token.isNullOrEmpty()) "" else token
        return object : TokenResult {
            override fun getCode(): Int = code

            override fun getToken(): String = resolvedToken
        }
    }

    private fun f(): FilterHandler =
        if (FilterPolicy.isAvailable()) FilterPolicy() else q()

    private fun q(): FilterHandler {
        val controller = FilterController()
        // attempts 0 leaves the controller's mode unchanged, the retry after one failure selects
        // mode 1, and mode 2 is reached only when a session starts after two failures.
        when (attempts) {
            1 -> {
                controller.setMode(1)
            }

            2 -> {
                controller.setMode(2)
            }
        }
        return controller
    }

    private fun z(context: Context, code: Int, token: String) {
        // -2 marks that no session has been started yet.
        val sessionMode = session?.getMode() ?: -2
        // Parts are joined with no separator, e.g. attempts 1, mode -2, code 4000 and an empty
        // token give "1-24000".
        val msg = "${attempts}${sessionMode}${code}$token"
        AppLogger.logError("", msg)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("", code)
        crashlytics.setCustomKey("", attempts)
        crashlytics.setCustomKey("", sessionMode)
        crashlytics.setCustomKey("", DeviceIdProvider.getDeviceId(context))
        crashlytics.setCustomKey("", DeviceIdProvider.getDeviceState())
        crashlytics.setCustomKey("", MainApplication.isReady())
        crashlytics.setCustomKey("", FeatureFlags.isEnabled())
        crashlytics.setCustomKey("", FeatureFlags.getLevel())
        crashlytics.recordException(Throwable(msg))
    }

    fun K(context: Context, code: Int, callback: TokenClient.Callback) {
        AppLogger.log("", "${attempts}$code")
        // Each call replaces the previous session, so z reports the mode of the latest one.
        session = f()
        session?.start(context, code, callback)
    }

    interface TokenResult {
        fun getCode(): Int
        fun getToken(): String
    }

    companion object
}
