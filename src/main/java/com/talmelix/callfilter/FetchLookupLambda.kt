/*
 * Wraps a cache refresh for one phone number as a suspend function. invoke builds a string at run
 * time, passes it with the context and number to CallFilterApi.refreshCache, and returns that
 * result.
 */
package com.talmelix.callfilter

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import app.loader2._u1ac3
import app.loader2._u1ad3u867
import app.loader2._u1ad4u870

class FetchLookupLambda(
    private val context: Context,
    private val number: String
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Decode the encrypted string
        val key = (_u1ad4u870.___18() xor 0xffffcfa4.toInt()).toShort()
        val codes = IntArray("".length)
        val reader = _u1ad3u867("")
        var index = 0
        while (reader.`_᫕__10`()) {
            val code = reader.`_᫉__4`()
            val cipher = _u1ac3.`ࡧ`(code)
            // For each code read, the value taken through cipher is reduced by the key XORed with
            // the current index before it is stored.
            codes[index] = cipher.`_᫏__4`(cipher.`_᫝__4`(code) - (key.toInt() xor index))
            index++
        }
        return CallFilterApi.refreshCache(context, number, String(codes, 0, index))
    }
}
