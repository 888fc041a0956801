package com.talmelix.callfilter.receivers

import app.receiver.ReceiverAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talmelix.callfilter.CallerProfile
import com.talmelix.callfilter.CallerProfileBridge
import com.talmelix.callfilter.NotificationHelper
import app.functional.ValueConsumer
import java.lang.reflect.InvocationTargetException
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.ContextResolver
import app.loader2.LongMixer
import app.loader2.LongStore
import loader.MessageDecoder
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionHelper2
import app.loader2.ReflectiveHelper
import app.loader2.ReflectiveLoader3
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import loader.TextDecoder
import app.log3.ApiError
import app.log3.AppLogger
import app.util3.NetworkProbe
import app.callprofile.store.CallerStore

class NotificationActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action
        val extras = intent?.extras
        val logger = AppLogger.instance
        val actionLabel = MessageDecoder.decode("",
            (RandomSource3.secureInt() xor 0x62b3).toShort(), (RandomSource3.secureInt() xor 0x346a).toShort())
        val extrasKey = (LongMixer.getIntValue() xor 0xfffff2ff.toInt()).toShort().toInt()
        val extrasLabel = decodeChars("") { value, index ->
            value - (CipherTable.table[index % CipherTable.table.size] xor (extrasKey + index))
        }
        val message = "$actionLabel$action$extrasLabel$extras"
        val logTag = ReflectiveLoader3.decodeTag("",
            (LongStore.getCachedInt() xor 0xffffe01a.toInt()).toShort(), (LongStore.getCachedInt() xor 0xfffff53a.toInt()).toShort())
        logger.debug(logTag, message)

        val uid: Int? = extras?.getInt(ContextResolver.decodeName("",
            (LongStore.getCachedInt() xor 0xffffd185.toInt()).toShort(), (LongStore.getCachedInt() xor 0xfffff3f1.toInt()).toShort()))
        val number: String? = if (extras != null) {
            val numberKey = (SeedRandom.nextInt2() xor 0x7f2).toShort().toInt()
            extras.getString(decodeChars("") { value, index -> value - (numberKey + numberKey + index) })
        } else {
            null
        }
        if (uid != null && number != null) {
            NotificationHelper.showTaggedNotification(context, number, uid)
        }

        val nid: String? = if (extras != null) {
            val nidKey1 = (LongStore.getCachedInt() xor 0xffffa35c.toInt()).toShort().toInt()
            val nidKey2 = (LongStore.getCachedInt() xor 0xffff85b2.toInt()).toShort().toInt()
            extras.getString(decodeChars("") { value, index -> nidKey1 + index + value + nidKey2 })
        } else {
            null
        }
        if (nid == null) {
            logger.verbose(logTag, ReflectiveHelper.decodeValue("", (SeedTable.seedHash() xor 0x4339).toShort()))
            return
        }

        when (action) {
            CipherTable.decodeXor("", (LongMixer.getIntValue() xor 0xffff8237.toInt()).toShort()) -> {
                CallerProfileBridge.clearProfileState(context, nid, null)
            }
            ReflectionHelper2.decodeLabel("", (LongStore.getCachedInt() xor 0xffff9531.toInt()).toShort()) -> {
                handleAction(context, nid)
            }
            run {
                val lookupKey1 = (LongStore.getCachedInt() xor 0xffff8ba7.toInt()).toShort().toInt()
                val lookupKey2 = (LongStore.getCachedInt() xor 0xffffacd1.toInt()).toShort().toInt()
                decodeChars("") { value, index -> value - ((index * lookupKey2) xor lookupKey1) }
            } -> {
                CallerProfileBridge.lookupAndResolve(context, nid, null, null, null, null, null)
            }
        }
    }

    private fun handleAction(context: Context, nid: String) {
        // The context to work with is obtained through a reflectively looked-up method
        val classKey = (RandomSource3.secureInt() xor 0x217b).toShort().toInt()
        val clazz = Class.forName(decodeChars("") { value, index -> (classKey xor index) + value })
        val methodKey1 = (SeedRandom.nextInt2() xor 0x35be).toShort().toInt()
        val methodKey2 = (SeedRandom.nextInt2() xor 0x321e).toShort().toInt()
        val builder = clazz.getMethod(decodeChars("") { value, index -> methodKey1 + index + value - methodKey2 })
        val ctx = (try {
            builder.isAccessible = true
            builder.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as Context

        if (NetworkProbe.hasActiveTransport(ctx)) {
            val store = CallerStore()
            val profile = store.findProfile(nid) ?: CallerProfile(nid)

            val chain = CallerProfileBridge.createLookupChain(
                context = ctx,
                callNid = nid,
                phoneNumber = profile.phoneNumber,
                photoBase64 = null,
                headline = null,
                tag = null,
                requestDisposition = null,
                contactId = null
            )

            chain.then(
                BooleanResultHandler,
                ErrorReportingCallback(ctx, nid),
                ReceiverAction(nid)
            )
        } else {
            NotificationHelper.cancelTagged(ctx, nid)
        }
    }

    companion object {

        @JvmStatic
        fun logDebug(message: String) {
            val text = TextDecoder.decodeWithKey("", (SeedRandom.nextInt2() xor 0x43b4).toShort()) + message
            val tagKey1 = (SeedGenerator.nextInt() xor 0x456a).toShort().toInt()
            val tagKey2 = (SeedGenerator.nextInt() xor 0x309b).toShort().toInt()
            val tag = decodeChars("") { value, index -> value - (tagKey1 + index) - tagKey2 }
            AppLogger.instance.debug(tag, text)
        }
    }
    private object BooleanResultHandler : ValueConsumer<Boolean> {
        // The lookup result itself is not used
        override fun accept(value: Boolean) {}

    }
    private class ErrorReportingCallback(context: Context, number: String) : ValueConsumer<Throwable> {
        private val context: Context = context
        private val number: String = number

        override fun accept(value: Throwable) {
            val message = CipherTable.decodeXor("", (SeedRandom.nextInt2() xor 0x2479).toShort()) + value.message
            val tagKey = (RandomSource.getSeedInt() xor 0xffff90e8.toInt()).toShort().toInt()
            val tag = decodeChars("") { charValue, index ->
                (CipherTable.table[index % CipherTable.table.size] xor (tagKey + tagKey + index)) + charValue
            }
            AppLogger.instance.debug(tag, message)

            if (value.message?.startsWith(ApiError.LOOKUP_FAILED.code, false) == true) {
                NotificationHelper.hideNotification(context, number)
            }
        }
    }
}

/** Decodes an encoded string by mapping each character value through [shift] with its position. */
internal inline fun decodeChars(encoded: String, shift: (value: Int, index: Int) -> Int): String {
    val codePoints = IntArray(encoded.length)
    val reader = StringCharReader(encoded)
    var index = 0
    while (reader.hasNext()) {
        val codePoint = reader.next()
        val transform = CharTransform.forCodePoint(codePoint)
        codePoints[index] = transform.fromValue(shift(transform.toValue(codePoint), index))
        index++
    }
    return String(codePoints, 0, index)
}
