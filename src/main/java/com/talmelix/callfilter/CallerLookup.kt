/*
 * Looks up a caller's number through a remote check and turns the reply into a RuleEntry.
 * checkStatus first checks connectivity and builds the request value from two stored preferences
 * and the number. It then blocks on fetch, which wraps the task provider's callback-based call
 * handler in a suspend function. A level of 200 marks the entry blocked and parses the reply body
 * with parseResult, and any other level is recorded as the label.
 */
package com.talmelix.callfilter

import android.content.Context
import app.log3.ApiError
import app.log3.AppLogger
import app.log3.EndpointInfo
import app.log3.RuleEntry
import app.log3.Setting
import app.log3.TaskProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import app.util3.JsonUtils
import util.NetworkUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CallerLookup {

    companion object

    private suspend fun fetch(context: Context, rawPhone: String): Setting {
        return suspendCoroutine { continuation ->
            AppLogger.debug("", "")

            // The context must also implement TaskProvider, or this cast throws; checkStatus
            // catches that exception and logs it.
            val callFilterChecker = (context as TaskProvider).getCallHandler()
            val checkerConstraint = CallFilterChecker.CallRequest("", rawPhone, null, null)

            callFilterChecker.enqueue(checkerConstraint, object : CallFilterChecker.ResultCallback {
                override fun onResult(result: Setting) {
                    AppLogger.debug("", "")
                    // Resumes the suspended fetch and hands the Setting back to the runBlocking
                    // caller in checkStatus.
                    continuation.resume(result)
                }
            })
        }
    }

    /**
     * Returns null for a null or blank reply, a status that does not match, an empty list or
     * malformed JSON; otherwise only the first list item is mapped.
     */
    private fun parseResult(response: String?): EndpointInfo? {
        var endpointInfo: EndpointInfo? = null
        if (!response.isNullOrBlank()) {
            try {
                val json = JSONObject(response)
                val status = json.getString("")
                if (status == "") {
                    val list = json.getJSONArray("")
                    if (list.length() > 0) {
                        val item = list.get(0) as JSONObject
                        endpointInfo = EndpointInfo(
                            JsonUtils.stringOrNull(item, ""),
                            JsonUtils.stringOrNull(item, ""),
                            JsonUtils.stringOrNull(item, ""),
                            JsonUtils.intOrNull(item, ""),
                            JsonUtils.stringOrNull(item, ""),
                            JsonUtils.stringOrNull(item, "")
                        )
                    }
                }
            } catch (e: JSONException) {
                AppLogger.debug("", "")
            }
        }
        return endpointInfo
    }

    fun checkStatus(context: Context, rawPhone: String): RuleEntry {
        val result = RuleEntry(false, true, null, null)

        if (!NetworkUtils.isConnected(context)) {
            AppLogger.debug("", "")
            result.label = ApiError.NO_CONNECTION.code()
            return result
        }

        val base = PreferenceStore.mmkv().decodeString("") ?: ""
        val account = PreferenceStore.mmkv().decodeString("")
        // Fills the stored request template with the base value and the caller's number
        val normalizedNumber = account?.replace("", base)?.replace("", x8.q_2.x0(rawPhone, ""))

        AppLogger.debug("", "" + normalizedNumber)

        // With no stored template the number stays null, and the default entry is returned without
        // a lookup.
        if (!normalizedNumber.isNullOrEmpty()) {
            try {
                // Blocks the calling thread until the handler's callback fires.
                val setting = runBlocking { fetch(context, normalizedNumber + "") }
                val body = setting.name
                val builder = StringBuilder()
                AppLogger.debug("", builder.append("").append(body).toString())
                if (setting.level == 200) {
                    result.blocked = true
                    result.rule = parseResult(setting.name)
                } else {
                    // For example, a level of 404 becomes the label "404".
                    result.label = setting.level.toString()
                }
            } catch (e: Exception) {
                // The error is logged and the partly filled entry is still returned; a first list
                // item that is not an object, for example, leaves the entry blocked with no rule.
                AppLogger.errorWithException("", "", e)
            }
        }
        return result
    }

}
