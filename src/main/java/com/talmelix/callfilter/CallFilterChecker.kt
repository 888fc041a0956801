/*
 * Queues call-filter lookups behind an auth check and later either replays or rejects them. Each
 * public entry point forwards an action code and its arguments to one private dispatcher, which
 * picks a branch by the remainder of that code against a divisor computed at call time. One branch
 * sends a lookup at once when a stored token is present and unexpired. Otherwise the request is
 * held in a shared set, and the same happens when a sent lookup comes back with an auth error.
 * That set is guarded by its own monitor and is emptied either by sending each entry again with no
 * further requeueing or by answering each with a 403 result.
 */
package com.talmelix.callfilter

import android.content.Context
import app.log3.ApiError
import app.log3.Setting
import app.loader2.CipherTable
import app.loader2.MersenneRandom
import app.loader2.RandomSource3
import app.loader2.SeededDecoder
import app.util3.AuthTokenHelper
import app.util3.JsonUtils

internal class CallFilterChecker(@JvmField val context: Context) {
    /**
     * Receives the outcome of a request, either the result of a completed query or a 403 rejection
     * built from a message.
     */
    interface ResultCallback {
        fun onResult(result: Setting)

        fun call(action: Int, vararg args: Any?): Any?
    }

    data class CallRequest(
        val number: String,
        val region: String,
        val source: String?,
        val extras: Map<String, String>?,
    ) {
        fun call(action: Int, vararg args: Any?): Any? {
            return when (action % (0x98f7091cL.toInt() xor MersenneRandom.nextRandomInt())) {
                1 -> source
                2 -> extras
                3 -> region
                4 -> number
                1861 -> equals(args[0])
                2824 -> hashCode()
                4900 -> toString()
                else -> null
            }
        }
    }

    /**
     * Insertion order is kept, so draining visits requests in the order they were queued, and a
     * request-callback pair equal to one already held is not added twice.
     */
    @JvmField
    val pendingRequests: LinkedHashSet<Pair<CallRequest, ResultCallback>> = LinkedHashSet()

    /** Runs every queued request again; an auth error then goes straight to the callback. */
    fun flushPending() {
        dispatch(25651)
    }

    /** Answers every queued request with a 403 result carrying [reason]. */
    fun rejectPending(reason: String = ApiError.DEFAULT.message()) {
        dispatch(123122, reason)
    }

    fun enqueue(request: CallRequest, callback: ResultCallback) {
        dispatch(292413, request, callback)
    }

    /**
     * Branches read their arguments by position and cast them, so callers must pass the types and
     * order a branch expects; a remainder matching no branch returns null, as do the branches
     * without their own return.
     */
    private fun dispatch(action: Int, vararg args: Any?): Any? {
        when (action % (0x98f7091cL.toInt() xor MersenneRandom.nextRandomInt())) {
            8 -> {
                val request = args[0] as CallRequest
                val callback = args[1] as ResultCallback
                // This add holds the same monitor as the draining loops, so it cannot change the
                // set while they iterate.
                synchronized(pendingRequests) {
                    pendingRequests.add(Pair(request, callback))
                }
                LaunchCoordinator.notifyUpdate(context)
            }

            1 -> {
                synchronized(pendingRequests) {
                    val iterator: MutableIterator<Pair<CallRequest, ResultCallback>> = pendingRequests.iterator()
                    while (iterator.hasNext()) {
                        val (req: CallRequest, cb: ResultCallback) = iterator.next()
                        // Passing false sends an auth error from this replay to the callback, so
                        // the branch never adds to the set it is iterating; callbacks run while
                        // the lock is held.
                        performRequest(req, cb, false)
                        // Removing through the iterator is the only way to drop entries mid-loop
                        // without a ConcurrentModificationException.
                        iterator.remove()
                    }
                }
            }

            3 -> {
                val request = args[0] as CallRequest
                val callback = args[1] as ResultCallback
                if (needsToken()) {
                    queuePending(request, callback)
                } else {
                    // Passing true lets an auth failure on this first attempt be held for a later
                    // replay.
                    performRequest(request, callback, true)
                }
            }

            5 -> {
                val code = args[0] as Int
                val errorBody = args[1] as String?
                val jsonObject = errorBody?.let { JsonUtils.parseJsonObject(it) }
                val errorCode: String? = jsonObject?.let {
                    JsonUtils.optStringOrNull(it, SeededDecoder.decode("", (RandomSource3.secureInt() xor 25772).toShort(), (RandomSource3.secureInt() xor 20786).toShort()))
                }
                // 401/403 counts as an auth error unless the body names a known Kind.
                val validCodes = HeaderEntry.Kind.values().map { it.name }.toSet()
                // For example, 401 with no body gives true, 403 whose error code equals a Kind
                // name gives false, and 500 gives false whatever the body.
                return (code == 401 || code == 403) && (errorCode == null || errorCode !in validCodes)
            }

            6 -> {
                // A token is needed when none is stored or the stored one has expired.
                val sdkToken: String? = MmkvStore.instance.decodeString(CipherTable.decodeShifted("", (MersenneRandom.nextRandomInt() xor 2094).toShort()))
                // A null or empty token counts as needing a new one, so isExpired only ever sees a
                // non-empty string.
                return sdkToken.isNullOrEmpty() || AuthTokenHelper.isExpired(sdkToken)
            }

            2 -> {
                val message = args[0] as String
                synchronized(pendingRequests) {
                    val iterator: MutableIterator<Pair<CallRequest, ResultCallback>> = pendingRequests.iterator()
                    while (iterator.hasNext()) {
                        val (_: CallRequest, cb: ResultCallback) = iterator.next()
                        // Every held callback gets a 403 result carrying the same message, and the
                        // set ends empty.
                        cb.onResult(Setting(false, 403, null, message))
                        iterator.remove()
                    }
                }
            }

            9 -> {
                val request = args[0] as CallRequest
                val callback = args[1] as ResultCallback
                val retryOnAuthError = args[2] as Boolean
                // The query runs on the calling thread and returns its result directly.
                val result = CallFilterApi(context).query(request.number, request.region, request.source, request.extras)
                if (retryOnAuthError && isAuthError(result.code, result.body)) {
                    queuePending(request, callback)
                } else {
                    callback.onResult(result)
                }
            }

            else -> return null
        }
        return null
    }

    private fun isAuthError(code: Int, body: String?): Boolean {
        // The cast holds only if this code reaches the branch that returns a Boolean.
        return dispatch(92345, code, body) as Boolean
    }

    private fun needsToken(): Boolean {
        return dispatch(425796) as Boolean
    }

    private fun queuePending(request: CallRequest, callback: ResultCallback) {
        dispatch(189818, request, callback)
    }

    private fun performRequest(request: CallRequest, callback: ResultCallback, retryOnAuthError: Boolean) {
        dispatch(374499, request, callback, retryOnAuthError)
    }

    fun call(action: Int, vararg args: Any?): Any? {
        return dispatch(action, *args)
    }
}
