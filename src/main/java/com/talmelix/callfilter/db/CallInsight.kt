/*
 * Stores one call event for a phone number in the ObjectBox database, together with the caller's
 * location, categories, reputation, event type and block reason. One constructor copies a
 * CallerProfile, turning empty strings into nulls and stamping the current time. A second
 * constructor fills a record with random picks from the stateList, CALL_CATEGORY and USER_CATEGORY
 * tables and with random risk values. The three tables and every text label are rebuilt at run
 * time from stored forms, using keys taken from the Seed* value sources. Both constructors derive
 * the neighborhood from the number only when it has 12 characters and starts with a decoded
 * prefix.
 */
package com.talmelix.callfilter.db

import codec.CharCodec
import codec.CodePointReader
import codec.ConstantDecoder
import codec.KeyTable
import codec.LabelDecoder
import codec.LiteralDecoder
import codec.NameDecoder
import codec.PhraseDecoder
import codec.SeedBase
import codec.SeedHolder
import codec.SeedProvider
import codec.SeedSource
import codec.SeedState
import codec.SeedStore
import codec.SeedSupplier
import codec.SeedValue
import codec.StringDecoder
import codec.SymbolDecoder
import codec.TextDecoder
import codec.TokenDecoder
import codec.ValueDecoder
import codec.WordDecoder

import io.objectbox.annotation.Entity

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

import com.talmelix.callfilter.CallerProfile

@Entity
class CallInsight : ObjectBase {
    /**
     * Left at 0 by both constructors, so it only holds another value once something outside them
     * sets it.
     */
    var id: Long = 0

    /**
     * The only non-null text field; the neighborhood logic in both constructors reads its length
     * and prefix.
     */
    var mdn: String = ""

    /**
     * The CallerProfile constructor stores null rather than an empty string here and in state,
     * country, ccat and ucat, so "no value" always means null there.
     */
    var city: String? = null

    var state: String? = null

    var country: String? = null

    var ccat: String? = null

    var ucat: String? = null

    /**
     * The random constructor draws this from -4 to 4, where -2, -3 and -4 match the RISK_LOW,
     * RISK_MED and RISK_HIGH constants.
     */
    var urep: Int? = null

    /**
     * Epoch milliseconds, taken from the clock or from the caller.
     */
    var timestamp : Long = 0

    /**
     * Holds the interactionType passed in, or EVENT_INCOMING_CALL in the random constructor.
     */
    var event: Long? = null

    /**
     * Holds one of the BLOCK_REASON_* codes, or null if a caller passes null explicitly.
     */
    var blockreason: Long? = null

    /**
     * Six characters cut from mdn, set only when the prefix check in a constructor passes;
     * otherwise it stays null.
     */
    var neighborhood : String? = null


    /**
     * Leaves every field at its declared default.
     */
    constructor():super()

    /**
     * blockReason defaults to BLOCK_REASON_NONE (5) when it is omitted.
     */
    constructor(callerProfile: CallerProfile, interactionType: Long,blockReason : Long?=BLOCK_REASON_NONE){
        this.mdn = callerProfile.getMdn()
        // isNullOrEmpty treats both null and "" as missing; for example a city of "" is stored as
        // null.
        this.city = if(callerProfile.getCity().isNullOrEmpty()) null else callerProfile.getCity()
        this.state = if(callerProfile.getState().isNullOrEmpty()) null else callerProfile.getState()
        this.country = if(callerProfile.getCountry().isNullOrEmpty()) null else callerProfile.getCountry()
        this.ccat = if(callerProfile.getCcat().isNullOrEmpty()) null else callerProfile.getCcat()
        this.ucat = if(callerProfile.getUcat().isNullOrEmpty()) null else callerProfile.getUcat()
        // urep is copied as is, with no range check.
        this.urep = callerProfile.getUrep()
        // The record is stamped at construction time, not at the time of the call itself.
        this.timestamp = System.currentTimeMillis()
        this.event = interactionType
        this.blockreason = blockReason
        // The prefix is decoded from its stored form before the comparison.
        if (this.state != null && this.mdn.length == 12 && this.mdn.startsWith(run {
                // The xor result is cut to its low 16 bits and sign-extended, so 0x00012345 gives
                // 9029 and 0x00019000 gives -28672.
                val key = (SeedBase.value() xor 0xffff8ad6.toInt()).toShort().toInt()
                // A string never has more code points than chars, so an array sized by the char
                // count always has room for every decoded code.
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    val decoded = codec.toCode(codePoint)
                    // Each code is shifted by a table entry xored with twice the key plus the
                    // position; index modulo the table size cycles through the table, so with a
                    // four-entry table, position 5 uses entry 1.
                    codes[index] = codec.fromCode((KeyTable.KEYS[index % KeyTable.KEYS.size] xor (key + key + index)) + decoded)
                    index++
                }
                // Only the first index codes are used, which covers code points that took two
                // chars.
                String(codes, 0, index)
            })) {
            // The neighborhood is checked only here and requires a non-null state; characters 2 to
            // 7 are kept, so "xy0123456789" gives "012345".
            this.neighborhood = this.mdn.substring(2,8)    }
    }

    companion object{

        /**
         * Default event code used by the random constructor.
         */
        const val EVENT_INCOMING_CALL = 1L

        // The entries of the following lists are decoded from their stored form when the class is loaded.
        @JvmField
        val stateList: Array<String> = run {
            // These decoders each take two 16-bit keys made the same way as in the inline loops.
            val stateAt8 = StringDecoder.decode("", (SeedSource.value() xor 0x4f21).toShort(), (SeedSource.value() xor 0x2a63).toShort())
            val stateAt9 = run {
                val key = (SeedSource.value() xor 0x7df5).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // Each code is raised by three times the key plus its position.
                    codes[index] = codec.fromCode(key + key + key + index + codec.toCode(codePoint))
                    index++
                }
                String(codes, 0, index)
            }
            val stateAt0 = run {
                val base = (SeedProvider.value() xor 0x7e49).toShort().toInt()
                val step = (SeedProvider.value() xor 0x7c65).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // The shift changes with position: at index 3 with step 2 the code drops by (6
                    // xor base).
                    codes[index] = codec.fromCode(codec.toCode(codePoint) - ((index * step) xor base))
                    index++
                }
                String(codes, 0, index)
            }
            val stateAt1 = LiteralDecoder.decode("", (SeedProvider.value() xor 0x24b0).toShort())
            val stateAt2 = run {
                val key = (SeedHolder.value() xor 0x32d9).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // Each code drops by the key plus its position, so successive characters shift
                    // by one more each.
                    codes[index] = codec.fromCode(codec.toCode(codePoint) - (key + index))
                    index++
                }
                String(codes, 0, index)
            }
            val stateAt3 = run {
                val key = (SeedSource.value() xor 0x64f0).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    val decoded = codec.toCode(codePoint)
                    codes[index] = codec.fromCode((KeyTable.KEYS[index % KeyTable.KEYS.size] xor (key + key + index)) + decoded)
                    index++
                }
                String(codes, 0, index)
            }
            val stateAt4 = run {
                val base = (SeedValue.value() xor 0x1209).toShort().toInt()
                val step = (SeedValue.value() xor 0x7aca).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    val decoded = codec.toCode(codePoint)
                    codes[index] = codec.fromCode((KeyTable.KEYS[index % KeyTable.KEYS.size] xor (base + base + index * step)) + decoded)
                    index++
                }
                String(codes, 0, index)
            }
            val stateAt5 = run {
                val key = (SeedProvider.value() xor 0x4cf1).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codes[index] = codec.fromCode(key + index + codec.toCode(codePoint))
                    index++
                }
                String(codes, 0, index)
            }
            val stateAt6 = TextDecoder.decode("", (SeedStore.value() xor 0xffffeae9.toInt()).toShort())
            val stateAt7 = ConstantDecoder.decode("", (SeedHolder.value() xor 0x7329).toShort(), (SeedHolder.value() xor 0x4fbf).toShort())
            // Array positions follow the At suffix, not the order in which the entries were
            // decoded; the ten entries match the 0..9 draw in the random constructor.
            arrayOf(stateAt0, stateAt1, stateAt2, stateAt3, stateAt4, stateAt5, stateAt6, stateAt7, stateAt8, stateAt9)
        }
        @JvmField
        val CALL_CATEGORY: Array<String> = run {
            val callCategoryAt4 = LabelDecoder.decode("", (SeedSource.value() xor 0x81e).toShort())
            val callCategoryAt5 = ValueDecoder.decode("", (SeedProvider.value() xor 0x3bba).toShort(), (SeedProvider.value() xor 0x87d).toShort())
            val callCategoryAt0 = run {
                val key = (SeedValue.value() xor 0x1bbf).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codes[index] = codec.fromCode(codec.toCode(codePoint) - (key + key + key + index))
                    index++
                }
                String(codes, 0, index)
            }
            val callCategoryAt1 = run {
                val base = (SeedStore.value() xor 0xffffac67.toInt()).toShort().toInt()
                val step = (SeedStore.value() xor 0xffffb3c8.toInt()).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // The shift is (index * step) xor base, so it varies with position rather than
                    // growing by a fixed amount.
                    codes[index] = codec.fromCode(((index * step) xor base) + codec.toCode(codePoint))
                    index++
                }
                String(codes, 0, index)
            }
            arrayOf(
                callCategoryAt0,
                callCategoryAt1,
                WordDecoder.decode("", (SeedSource.value() xor 0x16a9).toShort()),
                TokenDecoder.decode("", (SeedSource.value() xor 0x2da5).toShort(), (SeedSource.value() xor 0x2a80).toShort()),
                callCategoryAt4,
                callCategoryAt5
            )
        }
        @JvmField
        val USER_CATEGORY: Array<String> = run {
            val userCategoryAt4 = TextDecoder.decode("", (SeedHolder.value() xor 0x5446).toShort(), (SeedHolder.value() xor 0x42cf).toShort())
            val userCategoryAt5 = KeyTable.decode("", (SeedSupplier.value() xor 0xffffa4a2.toInt()).toShort())
            val userCategoryAt0 = run {
                val base = (SeedSupplier.value() xor 0xffffc062.toInt()).toShort().toInt()
                val offset = (SeedSupplier.value() xor 0xffffd237.toInt()).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // Each code is raised by base plus offset plus its position.
                    codes[index] = codec.fromCode(base + index + codec.toCode(codePoint) + offset)
                    index++
                }
                String(codes, 0, index)
            }
            val userCategoryAt1 = SymbolDecoder.decode("", (SeedValue.value() xor 0x65a4).toShort())
            val userCategoryAt2 = run {
                val base = (SeedHolder.value() xor 0x6f8a).toShort().toInt()
                val step = (SeedHolder.value() xor 0x4ad4).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codes[index] = codec.fromCode(codec.toCode(codePoint) - ((index * step) xor base))
                    index++
                }
                String(codes, 0, index)
            }
            arrayOf(
                userCategoryAt0,
                userCategoryAt1,
                userCategoryAt2,
                LiteralDecoder.decode("", (SeedBase.value() xor 0xffff88c6.toInt()).toShort()),
                userCategoryAt4,
                userCategoryAt5
            )
        }
        /**
         * Codes stored in blockreason; NONE (5) is the default for profile-based records.
         */
        const val BLOCK_REASON_SPAM_FILTER = 0L //SpamFilter
        const val BLOCK_REASON_CATEGORY_FILTER = 1L // Category Filtering
        const val BLOCK_REASON_USER_BLOCKED = 2L //User Blocked
        const val BLOCK_REASON_AREA_CODE_FILTER = 3L // Area Code Blocking Filter
        const val BLOCK_REASON_NEIGHBORHOOD_FILTER = 4L // Neighborhood Filter
        const val BLOCK_REASON_NONE = 5L


        /**
         * Negative reputation levels; a lower urep means a higher risk, and RISK_HIGH also sets
         * the lower end of the random urep range.
         */
        const val RISK_LOW: Long = -2
        const val RISK_MED = -3L
        const val RISK_HIGH = -4L
    }

    /**
     * Builds a record with random field values for the given number and start time; city and id
     * keep their defaults.
     */
    constructor(inboundMDN: String, startTimestamp: Long){
        this.mdn = inboundMDN
        this.event = EVENT_INCOMING_CALL
        // IntRange(0, 9) includes both ends, so all ten stateList entries can be drawn.
        this.state = stateList[IntRange(0, 9).random()]
        // Unlike state, the country is always the same decoded value and is not drawn at random.
        this.country = run {
            val key = (SeedState.value() xor 0x3d5).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[index] = codec.fromCode((key xor index) + codec.toCode(codePoint))
                index++
            }
            String(codes, 0, index)
        }
        this.timestamp = startTimestamp
        // Draws one of nine values from -4 to 4; three of them (-4, -3, -2) count as risky in the
        // block reason check below.
        this.urep = IntRange(RISK_HIGH.toInt(), 4).random()
        // Each of the two draws is equally likely, so about half of these records get a call
        // category and the rest keep ccat null.
        this.ccat = when(IntRange(1, 2).random()){
            1 -> CALL_CATEGORY[IntRange(0, 5).random()]
            else -> null
        }
        // ucat is always set here, unlike ccat.
        this.ucat = USER_CATEGORY[IntRange(0,5).random()]
        this.blockreason =
            when {
                (urep ?: 0) <= RISK_LOW ->  when (IntRange(1, 3).random()) {
                    1 -> BLOCK_REASON_SPAM_FILTER
                    else -> BLOCK_REASON_NONE
                }

                else -> arrayOf<Long>()[IntRange(0, 4).random()]
            }
        // The prefix is decoded from its stored form before the comparison.
        if (this.mdn.length == 12 && this.mdn.startsWith(run {
                // Same 16-bit key scheme as above, with a base and an offset from one seed source.
                val base = (SeedHolder.value() xor 0x3bc5).toShort().toInt()
                val offset = (SeedHolder.value() xor 0x47d5).toShort().toInt()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // Each code is raised by base plus its position and lowered by offset.
                    codes[index] = codec.fromCode(base + index + codec.toCode(codePoint) - offset)
                    index++
                }
                String(codes, 0, index)
            })) {
            // Unlike the profile constructor, this check does not require a state, which is always
            // set here anyway.
            this.neighborhood = this.mdn.substring(2,8)
        }
    }

    /**
     * JsonObject is itself a Map<String, JsonElement>, so the values are JSON elements rather than
     * the raw field values.
     */
    override fun toMap(): Map<String, Any?> {
        return Json.encodeToJsonElement(this).jsonObject
    }

    /**
     * Builds one line of text that puts a decoded label before each field value.
     */
    override fun toString(): String {
        // Field order is id, mdn, event, blockreason, neighborhood, city, state, country, ccat,
        // ucat, urep and timestamp.
        val builder = StringBuilder()
        builder.append(run {
            val base = (SeedValue.value() xor 0x542b).toShort().toInt()
            val offset = (SeedValue.value() xor 0x32b8).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[index] = codec.fromCode(codec.toCode(codePoint) - (base + index) - offset)
                index++
            }
            String(codes, 0, index)
        })
        // The id is appended right after the opening label, so it reads 0 until it has been
        // assigned.
        builder.append(id)
        builder.append(run {
            val key = (SeedSource.value() xor 0x983).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[index] = codec.fromCode(codec.toCode(codePoint) - (key + key + key + index))
                index++
            }
            String(codes, 0, index)
        })
        builder.append(mdn)
        builder.append(PhraseDecoder.decode("", (SeedSupplier.value() xor 0xffffab59.toInt()).toShort(),
            (SeedSupplier.value() xor 0xffffd6fc.toInt()).toShort()))
        builder.append(event)
        builder.append(run {
            val key = (SeedSupplier.value() xor 0xffffd8b3.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // The position-dependent table shift is subtracted, so a given stored char decodes
                // differently at each index.
                codes[index] = codec.fromCode(codec.toCode(codePoint) - (KeyTable.KEYS[index % KeyTable.KEYS.size] xor (key + index)))
                index++
            }
            String(codes, 0, index)
        })
        // A null blockreason or event is written as the text "null" by StringBuilder.
        builder.append(blockreason)
        builder.append(TokenDecoder.decode("", (SeedSource.value() xor 0x4cf).toShort(),
            (SeedSource.value() xor 0x2be9).toShort()))
        // The neighborhood is often null here, since only numbers that pass the prefix check get
        // one.
        builder.append(neighborhood)
        // The city, state and country values come one after another in a single chain, each after
        // its own label.
        builder.append(TextDecoder.decode("", (SeedProvider.value() xor 0x9d).toShort(),
            (SeedProvider.value() xor 0x39f4).toShort())).append(city)
            .append(KeyTable.decode("", (SeedStore.value() xor 0xfffff8ce.toInt()).toShort())).append(state)
            .append(StringDecoder.decode("", (SeedSource.value() xor 0x260d).toShort(),
                (SeedSource.value() xor 0x5c87).toShort())).append(country)
        builder.append(run {
            val key = (SeedStore.value() xor 0xfffff747.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // Adds three times the key plus the position to each code.
                codes[index] = codec.fromCode(key + key + key + index + codec.toCode(codePoint))
                index++
            }
            String(codes, 0, index)
        }).append(ccat)
            .append(NameDecoder.decode("", (SeedState.value() xor 0x4ebc).toShort(),
                (SeedState.value() xor 0x616d).toShort())).append(ucat)
        builder.append(run {
            val key = (SeedProvider.value() xor 0x7d32).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // Subtracts the key xored with the position, so each position gets its own shift.
                codes[index] = codec.fromCode(codec.toCode(codePoint) - (key xor index))
                index++
            }
            String(codes, 0, index)
        }).append(urep)
        // The timestamp is the last field; the label after it ends the text.
        return builder.append(run {
            val key = (SeedBase.value() xor 0xffffd8d0.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[index] = codec.fromCode(codec.toCode(codePoint) - (key + index))
                index++
            }
            String(codes, 0, index)
        }).append(timestamp)
            .append(ConstantDecoder.decode("", (SeedSource.value() xor 0x636b).toShort())).toString()
    }

}
