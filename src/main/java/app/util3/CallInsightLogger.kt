/*
 * Records call events in the insight table kept by CallerStore and, when a context is given,
 * notifies EventBridge afterwards. logInsight writes a debug line, maps the event type to a
 * numeric code and inserts one CallInsight. It then passes on a context obtained by a reflective
 * no-argument call on the given context. clearAll deletes every row, and seedInsights builds
 * randomly numbered, randomly timed insights and inserts them as one batch. In every path the
 * database write comes first, so a write that throws never reaches the EventBridge call.
 */
package app.util3

import android.content.Context
import app.callprofile.store.CallerStore
import app.log3.AppLogger
import cipher.BaseKey
import app.loader2.CharTransform
import app.loader2.CipherTable
import cipher.CodePointReader
import cipher.MaskKey
import cipher.OffsetDecoder
import cipher.OffsetKey
import cipher.SaltKey
import cipher.ShiftDecoder
import cipher.ShiftKey
import cipher.XorDecoder
import com.talmelix.callfilter.CallerProfile
import com.talmelix.callfilter.EventBridge
import com.talmelix.callfilter.SuppressorResult.EventType
import com.talmelix.callfilter.db.CallInsight
import io.objectbox.exception.DbException
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Calendar

/**
 * Utility class to log events to the call insight database.
 */
abstract class CallInsightLogger {
    /**
     * Every member lives in the companion object, so callers use the class name without an
     * instance, and the abstract class itself holds no state.
     */
    companion object {
        /**
         * Insert an insight for the given profile into the call insight table.
         *
         * @param context the Android context; if it is not null, a context resolved from it is passed to
         * [EventBridge] after the insight is stored
         * @param profile the caller profile information for the event to be logged
         * @param targetTimestamp the timestamp of the event
         * @param eventType the type of event, or null for the default type
         */
        fun logInsight(context: Context?, profile: CallerProfile, targetTimestamp: Long, eventType: EventType? = null) {
            // The debug message is the profile's string form set between two decoded pieces. Each
            // decoder key is a key holder's value xored with a fixed constant and cut to 16 bits.
            val message = XorDecoder.decode("", (OffsetKey.value() xor 0x7258).toShort()) + profile +
                ShiftDecoder.decode(
                    "",
                    (MaskKey.value() xor 0xffffb8cb.toInt()).toShort(),
                    (MaskKey.value() xor 0xffffd3f3.toInt()).toShort()
                )
            // toShort().toInt() keeps only the low 16 bits and sign-extends them, so an xor result
            // of 0x18000 becomes -32768, not 32768.
            val tagKey = (ShiftKey.value() xor 0x680c).toShort().toInt()
            val tagOffset = (ShiftKey.value() xor 0x77ad).toShort().toInt()
            // The array is sized by the source's UTF-16 length, and a code point takes one or two
            // chars, so the number of code points written never exceeds it.
            val tagCodes = IntArray("".length)
            val tagReader = CodePointReader("")
            var tagLength = 0
            while (tagReader.hasNext()) {
                val codePoint = tagReader.next()
                val transform = CharTransform.of(codePoint)
                // Each code point is decoded by its CharTransform, shifted down by tagKey plus its
                // index and up by tagOffset, then re-encoded, so the shift grows by one per
                // position.
                tagCodes[tagLength] = transform.encode(transform.decode(codePoint) - (tagKey + tagLength) + tagOffset)
                tagLength++
            }
            // Only the first tagLength slots hold written values, hence the explicit length. The
            // same tag is reused for the error log below.
            val tag = String(tagCodes, 0, tagLength)
            AppLogger.debug(tag, message)

            // NOTIFY→0, SUPPRESS→1, CLOSED→2, ALERT→3, INVALID→4; a null eventType, the default,
            // falls to else and gives 5.
            val type = when (eventType) {
                EventType.NOTIFY -> 0L
                EventType.SUPPRESS -> 1L
                EventType.INVALID -> 4L
                EventType.ALERT -> 3L
                EventType.CLOSED -> 2L
                else -> 5L
            }

            val callInsight = CallInsight(profile, targetTimestamp, type)
            try {
                // If the insert throws DbException, control jumps to the catch and the context
                // lookup and EventBridge call are skipped.
                CallerStore.insightDao().insert(callInsight)
                if (context != null) {
                    // The context handed on is looked up by reflection on the given context
                    val classKey = (SaltKey.value() xor 0xffffd96d.toInt()).toShort().toInt()
                    val classCodes = IntArray("".length)
                    val classReader = CodePointReader("")
                    var classLength = 0
                    while (classReader.hasNext()) {
                        val codePoint = classReader.next()
                        val transform = CharTransform.of(codePoint)
                        // The shift here is twice classKey plus the index, with no separate
                        // offset.
                        classCodes[classLength] = transform.encode(transform.decode(codePoint) - (classKey + classKey + classLength))
                        classLength++
                    }
                    // A ClassNotFoundException from forName is not caught here. It reaches the
                    // caller after the insight is already stored.
                    val contextClass = Class.forName(String(classCodes, 0, classLength))
                    val methodKey = (OffsetKey.value() xor 0x1fed).toShort().toInt()
                    val methodOffset = (OffsetKey.value() xor 0x3e77).toShort().toInt()
                    val methodCodes = IntArray("".length)
                    val methodReader = CodePointReader("")
                    var methodLength = 0
                    while (methodReader.hasNext()) {
                        val codePoint = methodReader.next()
                        val transform = CharTransform.of(codePoint)
                        methodCodes[methodLength] = transform.encode(methodKey + methodLength + transform.decode(codePoint) + methodOffset)
                        methodLength++
                    }
                    // getMethod finds only a public method taking no arguments;
                    // NoSuchMethodException is likewise not caught.
                    val method = contextClass.getMethod(String(methodCodes, 0, methodLength))
                    val resolvedContext = try {
                        method.isAccessible = true
                        // The invoked method's result must be a Context; a null or other type
                        // makes the cast below throw.
                        method.invoke(context)
                    } catch (e: InvocationTargetException) {
                        // Rethrowing the cause lets the caller see the exception raised inside the
                        // invoked method rather than the reflection wrapper.
                        throw e.cause!!
                    }
                    EventBridge.onAppDestroy(resolvedContext as Context)
                }
            } catch (e: DbException) {
                // Only DbException is handled, and it is logged under the same tag as the debug
                // message.
                AppLogger.errorWithException(
                    tag,
                    OffsetDecoder.decode(
                        "",
                        (MaskKey.value() xor 0xffff8cba.toInt()).toShort(),
                        (MaskKey.value() xor 0xffffcb96.toInt()).toShort()
                    ),
                    e
                )
            }
        }

        /**
         * Clear all insights from the database.
         *
         * @param context the Android context; if it is not null, it is passed to [EventBridge] afterwards
         */
        fun clearAll(context: Context?) {
            // Unlike the other two methods, a DbException here is not caught and reaches the
            // caller, which also skips the EventBridge call.
            CallerStore.insightDao().deleteAll()
            if (context != null) {
                EventBridge.onAppDestroy(context)
            }
        }

        /**
         * Insert a bunch of random insights from the last 60 days into the database.
         *
         * @param seedInsights the number of insights to create
         * @param context the Android context; if it is not null, it is passed to [EventBridge] after the
         * insights are stored
         */
        fun seedInsights(seedInsights: Int, context: Context?) {
            val tag = CipherTable.decode("", (SaltKey.value() xor 0xffffc687.toInt()).toShort())
            val sb = StringBuilder()
            val headerKey = (OffsetKey.value() xor 0x66d7).toShort().toInt()
            val headerCodes = IntArray("".length)
            val headerReader = CodePointReader("")
            var headerLength = 0
            while (headerReader.hasNext()) {
                val codePoint = headerReader.next()
                val transform = CharTransform.of(codePoint)
                // The shift for each code point is headerKey xored with its index, not added to
                // it.
                headerCodes[headerLength] = transform.encode(transform.decode(codePoint) - (headerKey xor headerLength))
                headerLength++
            }
            // The logged text is the decoded header followed by the requested count.
            sb.append(String(headerCodes, 0, headerLength)).append(seedInsights)
            AppLogger.debug(tag, sb.toString())

            val callInsights = ArrayList<CallInsight>()
            // The Calendar is set to the current time and read straight back, so the upper bound
            // is simply now.
            val beginningTimeMax = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
            }.timeInMillis
            // 5184000000 ms is 60 × 86,400,000, exactly 60 days, so timestamps fall between 60
            // days ago and now.
            val beginningTimeMillis = beginningTimeMax - 5184000000L

            // The range 1..seedInsights is inclusive, so it yields exactly seedInsights records. A
            // count of zero or less skips the loop and inserts an empty list.
            for (i in 1..seedInsights) {
                val count = 200..999
                val area = count.random().toString()
                // area always has three digits (200–999) and prefix always has seven
                // (2000000–9999999).
                val prefix = (2000000..9999999).random().toString()
                // Each timestamp is drawn uniformly from the inclusive 60-day window.
                val digit = (beginningTimeMillis..beginningTimeMax).random()
                val numberKey = (MaskKey.value() xor 0xffff8211.toInt()).toShort().toInt()
                val numberCodes = IntArray("".length)
                val numberReader = CodePointReader("")
                var numberLength = 0
                while (numberReader.hasNext()) {
                    val codePoint = numberReader.next()
                    val transform = CharTransform.of(codePoint)
                    val decoded = transform.decode(codePoint)
                    // Each code point gets a TABLE entry, cycling by index modulo the table size,
                    // xored with twice numberKey plus the index, and then added to the decoded
                    // value.
                    numberCodes[numberLength] = transform.encode(
                        (CipherTable.TABLE[numberLength % CipherTable.TABLE.size].toInt() xor (numberKey + numberKey + numberLength)) + decoded
                    )
                    numberLength++
                }
                // Example: decoded text, then area 415, then prefix 5550123, giving ten random
                // digits after the decoded part.
                val number = String(numberCodes, 0, numberLength) + area + prefix
                // This constructor takes no event type.
                val callInsight = CallInsight(number, digit)
                callInsights.add(callInsight)
            }

            try {
                // All records go in one insertAll call rather than one insert per record.
                CallerStore.insightDao().insertAll(callInsights)
                if (context != null) {
                    EventBridge.onAppDestroy(context)
                }
            } catch (e: DbException) {
                val errorKey = (BaseKey.value() xor 0x6019).toShort().toInt()
                val errorFactor = (BaseKey.value() xor 0x574d).toShort().toInt()
                val errorCodes = IntArray("".length)
                val errorReader = CodePointReader("")
                var errorLength = 0
                while (errorReader.hasNext()) {
                    val codePoint = errorReader.next()
                    val transform = CharTransform.of(codePoint)
                    val decoded = transform.decode(codePoint)
                    // This follows the number loop, but the index is multiplied by errorFactor
                    // before being added to twice errorKey.
                    errorCodes[errorLength] = transform.encode(
                        (CipherTable.TABLE[errorLength % CipherTable.TABLE.size].toInt() xor (errorKey + errorKey + errorLength * errorFactor)) + decoded
                    )
                    errorLength++
                }
                AppLogger.errorWithException(tag, String(errorCodes, 0, errorLength), e)
            }
        }
    }
}
