package com.talmelix.callfilter

import android.content.Context
import app.log3.AppLogger
import app.log3.CallDecision
import app.callprofile.store.CallerStore
import app.util3.ActionProvider
import app.util3.CallerDisplay
import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad9u867
import app.loader2.u862_
import app.loader2.u866__2
import app.loader2.u870u867

class CallFilterUtils {

    class ActionHandler {

        fun isActive(context: Context): Boolean = dispatch(148771, context) as Boolean

        fun applyFlag(context: Context, value: Boolean): Boolean = dispatch(205202, context, value) as Boolean

        fun getAccount(context: Context): CallDecision? = dispatch(482223, context) as CallDecision?

        fun getDefaultAccount(context: Context): CallDecision? = dispatch(297544, context) as CallDecision?

        fun isReady(): Boolean = dispatch(5135) as Boolean

        fun isRegistered(): Boolean = dispatch(194946) as Boolean

        fun getLastSyncTime(): Long = dispatch(456577) as Long

        fun getRevision(): Int = dispatch(456578) as Int

        fun getVersion(): Int = dispatch(123129) as Int

        fun isPending(): Boolean = dispatch(220600) as Boolean

        fun isSupported(): Boolean = dispatch(364241) as Boolean

        fun clearAll(context: Context): Unit { dispatch(292422, context) }

        fun removeEntry(context: Context, key: String?): Unit { dispatch(333463, context, key) }

        fun createAccount(context: Context, allowAdd: Boolean, name: String?, therapies: Set<String>, flag: Boolean): CallDecision? = dispatch(379634, context, allowAdd, name, therapies, flag) as CallDecision?

        fun loadAccount(context: Context): CallDecision? = dispatch(389895, context) as CallDecision?

        fun setEntry(context: Context, key: String, value: Boolean): Unit { dispatch(10276, context, key, value) }

        fun syncEntries(context: Context, entries: List<CgListEntry>, sendProfiles: Boolean) {
            val prefix = _u1ac5u863.`_᫁`("", (_u1ad9u867.___18() xor 0xffffe343.toInt()).toShort())
            // Decodes the log tag character by character.
            val tagSeed = (_u1ad3__2.___18() xor 0x679c).toShort()
            val tagStep = (_u1ad3__2.___18() xor 0xb80).toShort()
            val tagChars = IntArray("".length)
            val tagReader = _u1ad3u867("")
            var tagLength = 0
            while (tagReader.`_᫕__10`()) {
                val code = tagReader.`_᫉__4`()
                val transform = _u1ac3.`ࡧ`(code)
                val value = transform.`_᫝__4`(code)
                tagChars[tagLength] = transform.`_᫏__4`((u862_.___18[tagLength % u862_.___18.size].toInt() xor (tagSeed + tagSeed + tagLength * tagStep)) + value)
                tagLength++
            }
            val tag = String(tagChars, 0, tagLength)
            AppLogger.log(tag, "$prefix$entries")
            if(entries.isEmpty()) {
                AppLogger.log(tag, _u1ac5u863.`ࡰ`("", (u866__2.___18() xor 0x43db).toShort()))
                return
            }
            val store = CallerStore()
            val sent = mutableListOf<String>()
            val existing = store.getPendingProfiles()
            for (entry in entries) {
                if(entry.value != _u1abfu863.`ࡳ`("", (_u1ad3__2.___18() xor 0x15a5).toShort())) continue
                val normalized = ActionProvider.normalizeNumber(entry.key)
                if(normalized.isEmpty()) {
                    // Decodes the suffix logged for entries without a usable number.
                    val emptySeed = (u870u867.___18() xor 0x354d).toShort()
                    val emptyChars = IntArray("".length)
                    val emptyReader = _u1ad3u867("")
                    var emptyLength = 0
                    while (emptyReader.`_᫕__10`()) {
                        val code = emptyReader.`_᫉__4`()
                        val transform = _u1ac3.`ࡧ`(code)
                        emptyChars[emptyLength] = transform.`_᫏__4`(emptySeed + emptySeed + emptyLength + transform.`_᫝__4`(code))
                        emptyLength++
                    }
                    AppLogger.log(tag, "$prefix${entry.key}${String(emptyChars, 0, emptyLength)}")
                    continue
                }
                sent.add(normalized)
                val profile = store.findProfile(normalized)
                if(profile != null && CallerDisplay.isVerifiedProfile(profile)) {
                    // Decodes the suffix logged for profiles that are already verified.
                    val verifiedSeed = (_u1ad3__2.___18() xor 0x3d2d).toShort()
                    val verifiedStep = (_u1ad3__2.___18() xor 0x1f04).toShort()
                    val verifiedChars = IntArray("".length)
                    val verifiedReader = _u1ad3u867("")
                    var verifiedLength = 0
                    while (verifiedReader.`_᫕__10`()) {
                        val code = verifiedReader.`_᫉__4`()
                        val transform = _u1ac3.`ࡧ`(code)
                        verifiedChars[verifiedLength] = transform.`_᫏__4`(verifiedSeed + verifiedLength + transform.`_᫝__4`(code) - verifiedStep)
                        verifiedLength++
                    }
                    AppLogger.log(tag, "$prefix${entry.key}${String(verifiedChars, 0, verifiedLength)}")
                    continue
                }
                CallerProfileBridge.createProfile(normalized, null, null, null, null, 1L, context)
            }
            if(sendProfiles) {
                sendCallerProfiles(existing, sent)
            }
        }

        fun logAll(entries: Array<String>): Unit { dispatch(502758, entries) }

        fun setOption(value: Boolean, key: String?): Unit { dispatch(56449, value, key) }

        fun setFlag(value: Boolean): Unit { dispatch(169310, value) }

        fun refresh(context: Context): Unit { dispatch(430941, context) }

        fun reset(context: Context): Unit { dispatch(148792, context) }

        fun isLocked(): Boolean = dispatch(164183) as Boolean

        fun updateAccount(context: Context, update: Boolean, name: String?, therapies: Set<String>, flag: Boolean): CallDecision? = dispatch(466854, context, update, name, therapies, flag) as CallDecision?

        fun findAccount(context: Context, key: String?): CallDecision? = dispatch(66715, context, key) as CallDecision?

        fun flush(): Unit { dispatch(10286) }

        fun start(): Unit { dispatch(189837) }

        fun enableAll(context: Context, flag: Boolean): Unit { dispatch(133408, context, flag) }

        fun stop(): Unit { dispatch(246269) }

        fun openAccount(context: Context, allowAdd: Boolean, name: String?, flag: Boolean): CallDecision? = dispatch(148800, context, allowAdd, name, flag) as CallDecision?

        fun attach(context: Context, decision: CallDecision?): CallDecision? = dispatch(482251, context, decision) as CallDecision?

        fun setPaused(value: Boolean): Unit { dispatch(82112, value) }

        fun isValid(decision: CallDecision?): Boolean = dispatch(66723, decision) as Boolean

        fun getAccountByName(context: Context, key: String?): CallDecision? = dispatch(10294, context, key) as CallDecision?

        fun close(context: Context): Unit { dispatch(507905, context) }

        fun getAccountOf(context: Context): CallDecision? = dispatch(266796, context) as CallDecision?

        fun save(context: Context): Unit { dispatch(51337, context) }

        fun hasPermission2(context: Context): Boolean = dispatch(25688, context) as Boolean

        fun execute(id: Int, vararg args: Any?): Any? = dispatch(id, *args)

        // Throws any throwable without declaring it.
        @Suppress("UNCHECKED_CAST")
        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException {
            throw thrown as T
        }
    }

}
