/*
 * Registers the device's push token with a server from a background WorkManager job. The
 * companion's two scheduling methods enqueue this worker with the token in its input data. doWork
 * reads that token back and asks PushMessageService for a new one if it is missing. It then checks
 * the login and failure/backoff state kept in AppState and blocks on an HTTP call built by
 * fetchTokenFor. The response status decides what happens next: status 200 clears the failure
 * flag, and status 503 with a body reads a wait value and re-enqueues the work. Other statuses are
 * retried until the fourth run, after which the failure flag is set for later runs to see.
 */
package com.talmelix.callfilter.workers

import B0.N_2
import B0.a_2
import B0.d_2
import B0.i_2
import B0.j_2
import B0.v_2
import B0.x_2
import android.app.Notification
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talmelix.callfilter.AppPreferences
import com.talmelix.callfilter.AppUtils
import com.talmelix.callfilter.Config
import com.talmelix.callfilter.HttpClient
import com.talmelix.callfilter.NotificationHelper
import com.talmelix.callfilter.services.PushMessageService
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import core.ClientProvider
import core.HttpResponse
import core.VANLogger
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import storage.AppState
import storage.PushTokenStore
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1aceu863
import app.loader2._u1ad1_
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u863
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad9u867
import app.loader2._u863
import app.loader2.u861u863
import app.loader2.u862_
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u868u863
import app.loader2.u870u867

class PushTokenWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    /**
     * WorkManager calls this override when it needs a notification for the work. The notification
     * comes from NotificationHelper and is wrapped in a future that is already complete, so no
     * waiting is involved.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<j_2> {
        val notification: Notification = NotificationHelper.buildNotification(
            applicationContext,
            _u1aceu863.`_᫐`("", (u865.___18() xor 0x330c).toShort(), (u865.___18() xor 0x142d).toShort())
        )
        return Futures.immediateFuture(j_2(1234905, notification))
    }

    /**
     * The result depends on the input token, AppState's login and failure flags, and the HTTP
     * status code. Only the 503 branch reads the response body.
     */
    override fun doWork(): ListenableWorker.Result {
        // This name is the JSON field that is later looked up in a 503 response body to get the
        // wait time.
        val retryAfterKey = u862_.`ࡧ`("", (u866__2.___18() xor 0x7b14).toShort())
        val startKey1 = (u866__2.___18() xor 0x2a35).toShort()
        val startKey2 = (u866__2.___18() xor 0x3dbf).toShort()
        val startCodes = IntArray("".length)
        val startReader = _u1ad3u867("")
        var startLength = 0
        while (startReader.`_᫕__10`()) {
            val cp = startReader.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(cp)
            startCodes[startLength] = glyph.`_᫏__4`(startKey1 + startLength + glyph.`_᫝__4`(cp) + startKey2)
            startLength++
        }
        val startMessage = String(startCodes, 0, startLength)
        val tag = _u863.`_ᫌ`("", (_u1ad5u867.___18() xor 0xffffba52.toInt()).toShort())
        VANLogger.log(tag, startMessage)
        // The token stored by schedule or scheduleWithDelay is read back under a derived key. It
        // is used only to carry into rescheduled work; the request URL takes its token from
        // PushTokenStore instead.
        val token = inputData.getString(
            _u1ad4u863.`ࡡ`(
                "",
                (_u1ad9u867.___18() xor 0xffffd2c5.toInt()).toShort(),
                (_u1ad9u867.___18() xor 0xffffb6f8.toInt()).toShort()
            )
        )
        // With no usable token, the worker asks PushMessageService for one and ends without
        // contacting the server.
        if (token.isNullOrBlank()) {
            PushMessageService.requestToken(applicationContext)
            return ListenableWorker.Result.a()
        }
        val appState = AppState
        return if (appState.isLoggedIn()) {
            // The failure flag is set only in the branch that runs out of attempts below. While it
            // is set, a stored backoff instant postpones the request.
            if (appState.isRegistrationFailed()) {
                val backoffKey = (u870u867.___18() xor 0xedd).toShort()
                val backoffCodes = IntArray("".length)
                val backoffReader = _u1ad3u867("")
                var backoffLength = 0
                while (backoffReader.`_᫕__10`()) {
                    val cp = backoffReader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(cp)
                    backoffCodes[backoffLength] = glyph.`_᫏__4`(glyph.`_᫝__4`(cp) - (backoffKey + backoffLength))
                    backoffLength++
                }
                VANLogger.log(tag, String(backoffCodes, 0, backoffLength))
                // Wait until the stored retry time has passed before contacting the server again.
                appState.getBackoffUntil()?.let { backoffUntil ->
                    val backOff = backoffUntil - System.currentTimeMillis() + 5000L
                    // backOff is the time left until the stored instant plus 5000 ms, so an
                    // instant 30000 ms ahead gives 35000. If getBackoffUntil returns null, the
                    // block is skipped and the request below still runs.
                    VANLogger.log(tag, _u1ac5u863.`_᫁`("", (_u1ad1_.___18() xor 0x584c).toShort()) + backOff)
                    // The same input token is passed on. The return leaves doWork at once, so no
                    // request is made on this run.
                    scheduleWithDelay(applicationContext, token, backOff)
                    return ListenableWorker.Result.a()
                }
            }

            // runBlocking holds the worker thread until fetchTokenFor's callback resumes the
            // coroutine, so doWork must run on a background thread.
            val response = runBlocking { fetchTokenFor(applicationContext) }
            // A success resets the failure flag, so a later run skips the backoff check.
            if (response.statusCode() == 200) {
                appState.setRegistrationFailed(false)
                ListenableWorker.Result.c()
            }
            else if (response.statusCode() == 503 && response.body() != null) {
                val unavailableKey = (u865.___18() xor 0x7754).toShort()
                val unavailableCodes = IntArray("".length)
                val unavailableReader = _u1ad3u867("")
                var unavailableLength = 0
                while (unavailableReader.`_᫕__10`()) {
                    val cp = unavailableReader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(cp)
                    unavailableCodes[unavailableLength] = glyph.`_᫏__4`(unavailableKey + unavailableLength + glyph.`_᫝__4`(cp))
                    unavailableLength++
                }
                VANLogger.log(tag, String(unavailableCodes, 0, unavailableLength))
                val parseKey = (_u1ad3__2.___18() xor 0x43a4).toShort()
                val parseCodes = IntArray("".length)
                val parseReader = _u1ad3u867("")
                var parseLength = 0
                while (parseReader.`_᫕__10`()) {
                    val cp = parseReader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(cp)
                    parseCodes[parseLength] = glyph.`_᫏__4`((parseKey.toInt() xor parseLength) + glyph.`_᫝__4`(cp))
                    parseLength++
                }
                val parseMessage = String(parseCodes, 0, parseLength)
                try {
                    VANLogger.log(tag, parseMessage)
                    // A body that is not valid JSON, or a field that is not an int, throws and is
                    // caught below.
                    val jsonObject = JSONObject(response.body())
                    if (jsonObject.has(retryAfterKey)) {
                        // The integer from the body goes straight to scheduleWithDelay, which
                        // reads it as milliseconds. A value of 120 therefore delays the work by
                        // 120 ms.
                        val waitTime = jsonObject.getInt(retryAfterKey).toLong()
                        scheduleWithDelay(applicationContext, token, waitTime)
                        ListenableWorker.Result.a()
                    }
                } catch (e: Exception) {
                    // A malformed body still ends in a retry.
                }
                ListenableWorker.Result.b()
            }
            else {
                // runAttemptCount counts earlier runs of this work, so runs 1 to 4 (counts 0 to 3)
                // take this branch. The fifth run, with count 4, goes to the else branch.
                if (runAttemptCount < 4) {
                    val attempts = runAttemptCount
                    val attemptKey1 = (_u1ad1_.___18() xor 0x434b).toShort()
                    val attemptKey2 = (_u1ad1_.___18() xor 0x4492).toShort()
                    val attemptCodes = IntArray("".length)
                    val attemptReader = _u1ad3u867("")
                    var attemptLength = 0
                    while (attemptReader.`_᫕__10`()) {
                        val cp = attemptReader.`_᫉__4`()
                        val glyph = _u1ac3.`ࡧ`(cp)
                        attemptCodes[attemptLength] = glyph.`_᫏__4`(attemptKey1 + attemptLength + glyph.`_᫝__4`(cp) - attemptKey2)
                        attemptLength++
                    }
                    // The attempt count is added after the decoded text.
                    VANLogger.log(tag, String(attemptCodes, 0, attemptLength) + attempts)
                    ListenableWorker.Result.b()
                } else {
                    // Setting the flag makes the next run go through the backoff check before
                    // sending another request.
                    appState.setRegistrationFailed(true)
                    ListenableWorker.Result.a()
                }
            }
        }
        else {
            // When the user is logged out, AppUtils handles that state and the failure flag is
            // cleared, so a later login starts without backoff.
            AppUtils.handleNotLoggedIn(applicationContext)
            appState.setRegistrationFailed(false)
            ListenableWorker.Result.c()
        }
    }

    /**
     * The callback-based HttpClient call is turned into a suspending one. Only onResponse resumes
     * the continuation, so the caller waits until that callback fires.
     */
    private suspend fun fetchTokenFor(context: Context): HttpResponse = suspendCoroutine { cont ->
        val tagKey = (u866__2.___18() xor 0x4f22).toShort()
        val tagCodes = IntArray("".length)
        val tagReader = _u1ad3u867("")
        var tagLength = 0
        // This loop uses the same code-point walk as the others, with tagKey added twice plus the
        // position.
        while (tagReader.`_᫕__10`()) {
            val cp = tagReader.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(cp)
            tagCodes[tagLength] = glyph.`_᫏__4`(tagKey + tagKey + tagLength + glyph.`_᫝__4`(cp))
            tagLength++
        }
        val tag = String(tagCodes, 0, tagLength)
        val messageKey1 = (_u1ad1_.___18() xor 0x6b0e).toShort()
        val messageKey2 = (_u1ad1_.___18() xor 0x6752).toShort()
        val messageCodes = IntArray("".length)
        val messageReader = _u1ad3u867("")
        var messageLength = 0
        while (messageReader.`_᫕__10`()) {
            val cp = messageReader.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(cp)
            messageCodes[messageLength] = glyph.`_᫏__4`(glyph.`_᫝__4`(cp) - (messageKey1 + messageLength) - messageKey2)
            messageLength++
        }
        VANLogger.log(tag, String(messageCodes, 0, messageLength))
        // The push token comes from PushTokenStore through applicationContext, not through the
        // context parameter.
        val pushToken = PushTokenStore.getPushToken(applicationContext, true)
        // If no base URL is saved in AppPreferences, Config.DEFAULT_BASE_URL is used.
        val baseURL = AppPreferences.getInstance().getString(
            u868u863.`_᫅`(
                "",
                (_u1ad9u867.___18() xor 0xffffddd1.toInt()).toShort(),
                (_u1ad9u867.___18() xor 0xffffffa3.toInt()).toShort()
            ),
            Config.DEFAULT_BASE_URL
        )
        val pathKey = (_u1ad3__2.___18() xor 0x4d9d).toShort()
        val pathCodes = IntArray("".length)
        val pathReader = _u1ad3u867("")
        var pathLength = 0
        while (pathReader.`_᫕__10`()) {
            val cp = pathReader.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(cp)
            // Each shift mixes a cycling entry of u862_.___18, indexed by position modulo its
            // size, with pathKey plus the position.
            pathCodes[pathLength] = glyph.`_᫏__4`(glyph.`_᫝__4`(cp) - (u862_.___18[pathLength % u862_.___18.size] xor (pathKey + pathLength)))
            pathLength++
        }
        // The URL is plain concatenation of base URL, decoded path and push token. No separator is
        // added here, so any slashes must already be in the base URL or the path.
        val url = "$baseURL" + String(pathCodes, 0, pathLength) + pushToken

        val requestKey1 = (_u1ad4u870.___18() xor 0xffffa378.toInt()).toShort()
        val requestKey2 = (_u1ad4u870.___18() xor 0xffffde66.toInt()).toShort()
        val requestCodes = IntArray("".length)
        val requestReader = _u1ad3u867("")
        var requestLength = 0
        while (requestReader.`_᫕__10`()) {
            val cp = requestReader.`_᫉__4`()
            val glyph = _u1ac3.`ࡧ`(cp)
            requestCodes[requestLength] = glyph.`_᫏__4`(glyph.`_᫝__4`(cp) - (requestKey1 + requestLength) + requestKey2)
            requestLength++
        }
        val requestName = String(requestCodes, 0, requestLength)

        (context as ClientProvider).httpClient().execute(HttpClient.Request(requestName, url, null, null), object : HttpClient.Callback {
            override fun onResponse(response: HttpResponse) {
                cont.resume(response)
            }
        })
    }

    companion object {
        /**
         * This value is built once and attached through .j to every request made by both
         * scheduling methods.
         */
        private val workRequest =
            d_2.a_2()
                .b(v_2.p)
                .a()

        /**
         * The token is put into the input data under a key derived by the first loop. The work is
         * then enqueued under a name derived by a later loop, so repeated calls refer to the same
         * work name.
         */
        fun schedule(context: Context, token: String) {
            val tokenKeySeed = (_u1ad5u867.___18() xor 0xffffc63b.toInt()).toShort()
            val tokenKeyCodes = IntArray("".length)
            val tokenKeyReader = _u1ad3u867("")
            var tokenKeyLength = 0
            while (tokenKeyReader.`_᫕__10`()) {
                val cp = tokenKeyReader.`_᫉__4`()
                val glyph = _u1ac3.`ࡧ`(cp)
                val code = glyph.`_᫝__4`(cp)
                // The shift is a cycling entry of u862_.___18 XORed with twice the seed plus the
                // position, then added to the code point.
                tokenKeyCodes[tokenKeyLength] = glyph.`_᫏__4`((u862_.___18[tokenKeyLength % u862_.___18.size] xor (tokenKeySeed + tokenKeySeed + tokenKeyLength)) + code)
                tokenKeyLength++
            }
            val tokenKey = String(tokenKeyCodes, 0, tokenKeyLength)

            val tagKey1 = (_u1ad9u867.___18() xor 0xffffa8a5.toInt()).toShort()
            val tagKey2 = (_u1ad9u867.___18() xor 0xffff90dd.toInt()).toShort()
            val tagCodes = IntArray("".length)
            val tagReader = _u1ad3u867("")
            var tagLength = 0
            while (tagReader.`_᫕__10`()) {
                val cp = tagReader.`_᫉__4`()
                val glyph = _u1ac3.`ࡧ`(cp)
                val code = glyph.`_᫝__4`(cp)
                // Here the position is multiplied by tagKey2 before the XOR, so the shift grows
                // with each character.
                tagCodes[tagLength] = glyph.`_᫏__4`((u862_.___18[tagLength % u862_.___18.size] xor (tagKey1 + tagKey1 + tagLength * tagKey2)) + code)
                tagLength++
            }
            val tag = String(tagCodes, 0, tagLength)
            val messageKey = (u870u867.___18() xor 0x613).toShort()
            val messageCodes = IntArray("".length)
            val messageReader = _u1ad3u867("")
            var messageLength = 0
            while (messageReader.`_᫕__10`()) {
                val cp = messageReader.`_᫉__4`()
                val glyph = _u1ac3.`ࡧ`(cp)
                messageCodes[messageLength] = glyph.`_᫏__4`(messageKey + messageLength + glyph.`_᫝__4`(cp))
                messageLength++
            }
            VANLogger.log(tag, String(messageCodes, 0, messageLength))
            val workManager = N_2.a.b(context)

            val inputData = Data.Builder()
                .putString(tokenKey, token)

            val nameKey = (u865.___18() xor 0x4f62).toShort()
            val nameCodes = IntArray("".length)
            val nameReader = _u1ad3u867("")
            var nameLength = 0
            while (nameReader.`_᫕__10`()) {
                val cp = nameReader.`_᫉__4`()
                val glyph = _u1ac3.`ࡧ`(cp)
                nameCodes[nameLength] = glyph.`_᫏__4`((nameKey.toInt() xor nameLength) + glyph.`_᫝__4`(cp))
                nameLength++
            }
            val workName = String(nameCodes, 0, nameLength)

            // The builder gets the derived name, the shared workRequest, the token data, and a
            // 600000 ms (ten minute) setting passed with a_2.o.
            val work = x_2.a_2(PushTokenWorker::class.java)
                .a(workName)
                .j(workRequest)
                .n(inputData.build())
                .i(a_2.o, 600000L, TimeUnit.MILLISECONDS)
                .b()

            // The work is enqueued under workName with policy i_2.o, unlike scheduleWithDelay,
            // which enqueues without a name.
            workManager.e(workName, i_2.o, work)
        }

        /**
         * This is called from doWork to run the worker again after delay milliseconds, with the
         * same token and the shared workRequest.
         */
        fun scheduleWithDelay(context: Context, token: String, delay: Long) {
            val tokenKey = u861u863.`ࡪ`("", (_u1ad9u867.___18() xor 0xffffc1ad.toInt()).toShort())
            VANLogger.log(
                _u1aceu863.`_᫐`("", (_u1ad1_.___18() xor 0x241b).toShort(), (_u1ad1_.___18() xor 0x5d48).toShort()),
                u862_.___19("", (u866__2.___18() xor 0xcc9).toShort())
            )

            val workManager = N_2.a.b(context)

            val inputData = Data.Builder()
                .putString(tokenKey, token)

            // The builder matches schedule's apart from the .m call, which adds the delay in
            // milliseconds.
            val work = x_2.a_2(PushTokenWorker::class.java)
                .a(u868u863.`_᫅`("", (u865.___18() xor 0x9c0).toShort(), (u865.___18() xor 0x3bdb).toShort()))
                .j(workRequest)
                .n(inputData.build())
                .i(a_2.o, 600000L, TimeUnit.MILLISECONDS)
                .m(delay, TimeUnit.MILLISECONDS)
                .b()

            // The work is enqueued through b without a unique name, so each call adds a separate
            // request.
            workManager.b(work)
        }
    }
}
