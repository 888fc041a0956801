/*
 * Exposes caller-profile operations to a React Native layer. Most public methods normalize a phone
 * number, load the stored profile or start a new one, change its block, allow, mark, flag or
 * report fields, save it through CallerProfileDao and settle the optional Promise. Blocking and
 * unblocking ask SpamListSync first when it is enabled, and a sync error rejects the promise
 * before any local change. Successes resolve either true or the profile converted by
 * resolveWritableMap, and rejections use an ErrorCode code and message. Log tags and messages are
 * built at run time by decode and the app.loader2 helpers.
 */
package com.talmelix.callfilter

import android.content.Context
import com.talmelix.callfilter.db.ObjectBase
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import app.log3.AppLogger
import common.ErrorCode
import data.CallerProfileDao
import java.util.ArrayList
import util.PhoneNumbers
import util.ProfileStatus
import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1acau863
import app.loader2._u1aceu863
import app.loader2._u1ad1_
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad9u867
import app.loader2._u863
import app.loader2.u861u863
import app.loader2.u862_
import app.loader2.u862u863
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u868u863
import app.loader2.u870u867

/**
 * Holds no fields of its own. Each operation creates new CallerProfileDao instances, so calls
 * share state only through the data layer.
 */
object CallerProfileBridge {

    // Decodes an encoded literal; shift maps (index, code point) to the decoded code point.
    private inline fun decode(encoded: String, shift: (Int, Int) -> Int): String {
        // One slot per char of the input. index counts the values the reader yields, and only the
        // first index slots become the result.
        val codes = IntArray(encoded.length)
        val reader = _u1ad3u867(encoded)
        var index = 0
        while (reader.`_᫕__10`()) {
            val codePoint = reader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(codePoint)
            // The shift lambda runs on the codec's transformed value, and its result is mapped
            // back through the same codec. For a lambda c - (key + i) with key 5, the value at
            // index 2 is lowered by 7.
            codes[index] = codec.`_᫏__4`(shift(index, codec.`_᫝__4`(codePoint)))
            index++
        }
        // Only the filled prefix becomes the String, through the code-point constructor.
        return String(codes, 0, index)
    }

    /**
     * Static entry point with the same parameters as lookupCallerProfile. It forwards them
     * unchanged, and createLookupChain calls it with its emitter.
     */
    @JvmStatic
    fun queryCallerProfile(
        phoneNumber: String?,
        promise: Promise?,
        reactContext: Context?,
        displayName: String?,
        isSpam: Boolean?,
        spamReason: String?,
        callerType: String?,
        giDate: Long?,
        emitter: L7.d_2
    ) {
        lookupCallerProfile(phoneNumber, promise, reactContext, displayName, isSpam, spamReason, callerType, giDate, emitter)
    }

    /**
     * Blocks a number despite its name. A profile that is not yet blocked goes through the
     * optional SpamListSync.blockNumber and then createProfile, and the outcome is reported both
     * to the promise and to emitter. Each emitter call is skipped when emitter.d() returns true.
     * An already blocked profile is logged and rejected with INVALID_STATE without being saved.
     */
    @JvmStatic
    fun lookupCallerProfile(
        phoneNumber: String?,
        promise: Promise?,
        reactContext: Context?,
        displayName: String?,
        isSpam: Boolean?,
        spamReason: String?,
        callerType: String?,
        giDate: Long?,
        emitter: L7.d_2
    ) {
        // Computed before the try so the catch block can log under the same tag.
        val tag = _u1aceu863.`_᫐`("", (_u1ad1_.___18() xor 0x28d3).toShort(), (_u1ad1_.___18() xor 0x60d1).toShort())
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            // A number that normalizes to nothing is rejected with INVALID_NUMBER, and the same
            // code goes to emitter as a Throwable message. No profile is read.
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                if (!emitter.d()) {
                    emitter.onError(Throwable(ErrorCode.INVALID_NUMBER.code))
                }
                return
            }
            // find returns null for an unknown number. In that case an unsaved CallerProfile is
            // built, so the same status checks apply to new and stored numbers.
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            if (!ProfileStatus.isBlocked(profile)) {
                // syncResult stays null when sync is off, and the next check treats null as
                // success.
                val syncResult = if (SpamListSync.isEnabled()) SpamListSync.blockNumber(reactContext, number) else null
                if (syncResult != null && syncResult.hasError()) {
                    // A sync error with no ErrorCode attached falls back to UNKNOWN. The local
                    // profile is left untouched on this path.
                    val error = syncResult.error ?: ErrorCode.UNKNOWN
                    promise?.reject(error.code, error.message)
                    if (!emitter.d()) {
                        emitter.onError(Throwable(error.code))
                    }
                } else {
                    // createProfile reads and saves the profile itself, so the profile loaded
                    // above only serves the status check.
                    val blocked = createProfile(number, displayName, isSpam, spamReason, callerType, giDate, reactContext)
                    promise?.resolve(resolveWritableMap(blocked))
                }
                if (!emitter.d()) {
                    emitter.a()
                }
                return
            }
            // Reached only for a profile that is already blocked.
            val prefix = u868u863.`_᫅`("", (_u1ad3__2.___18() xor 0x745a).toShort(), (_u1ad3__2.___18() xor 0x3101).toShort())
            val suffix = _u1acau863.`_ᪿ`("", (u865.___18() xor 0x55c0).toShort())
            AppLogger.debug(tag, prefix + number + suffix)
            promise?.reject(ErrorCode.INVALID_STATE.code, ErrorCode.INVALID_STATE.message)
            if (!emitter.d()) {
                emitter.onError(Throwable(ErrorCode.INVALID_STATE.code))
            }
        } catch (e: Exception) {
            // toShort keeps the low 16 bits and toInt sign-extends them, so a result such as
            // 0x8000 becomes -32768 before the lambda uses it.
            val first = (_u1ad3__2.___18() xor 0x48c9).toShort().toInt()
            val step = (_u1ad3__2.___18() xor 0x49eb).toShort().toInt()
            // The shift subtracts a table entry that cycles through u862_.___18 by i % size, xored
            // with the running value first + i * step. At i = 3 with step 2 and first 10, the xor
            // operand is 16.
            val message = decode("") { i, c -> c - (u862_.___18[i % u862_.___18.size].toInt() xor (i * step + first)) }
            AppLogger.error(tag, message, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
            if (!emitter.d()) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Converts through ObjectBase.toMap so React receives a native map rather than the Kotlin
     * object.
     */
    private fun resolveWritableMap(base: ObjectBase): WritableMap {
        return Arguments.makeNativeMap(base.toMap())
    }

    /**
     * Skipped when no Context is given. Profile changes made by such calls are still saved but are
     * not passed to ProfileStatus.notifyChanged.
     */
    private fun notifyProfileUpdated(reactContext: Context?, callerProfile: CallerProfile) {
        if (reactContext != null) {
            ProfileStatus.notifyChanged(reactContext, callerProfile)
        }
    }

    /**
     * Marks a number by stamping markedTime with the current wall-clock milliseconds and saving,
     * which creates the profile if it did not exist. It then resolves true. Calling it again
     * overwrites the earlier mark.
     */
    fun buildQuery(phoneNumber: String, promise: Promise?) {
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                return
            }
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            profile.setMarkedTime(System.currentTimeMillis())
            CallerProfileDao().save(profile)
            promise?.resolve(true)
        } catch (e: Exception) {
            // 0xffffb1f4.toInt() keeps the constant's 32-bit pattern as a negative Int, so the xor
            // is done on Int. Only the low 16 bits survive toShort.
            val tagKey = (_u1ad4u870.___18() xor 0xffffb1f4.toInt()).toShort().toInt()
            // tagKey is added twice plus the index, so the xor operand grows by one per position.
            val tag = decode("") { i, c -> (u862_.___18[i % u862_.___18.size].toInt() xor (tagKey + tagKey + i)) + c }
            val first = (_u1ad4u870.___18() xor 0xffffcd2f.toInt()).toShort().toInt()
            val step = (_u1ad4u870.___18() xor 0xffffce5c.toInt()).toShort().toInt()
            val message = decode("") { i, c -> (u862_.___18[i % u862_.___18.size].toInt() xor (first + first + i * step)) + c }
            AppLogger.error(tag, message, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Logs the request, then wraps queryCallerProfile in a lambda passed to L7.c_2.c. The lookup
     * runs only when that lambda is invoked with an emitter, so nothing is read or written before
     * then.
     */
    fun createLookupChain(
        reactContext: Context,
        phoneNumber: String,
        displayName: String?,
        isSpam: Boolean?,
        spamReason: String?,
        callerType: String?,
        giDate: Long?,
        promise: Promise?
    ): L7.c_2 {
        val message = _u863.`_ᫌ`("", (u870u867.___18() xor 0x184f).toShort()) + phoneNumber
        val first = (u865.___18() xor 0x739d).toShort().toInt()
        val step = (u865.___18() xor 0x1040).toShort().toInt()
        AppLogger.debug(decode("") { i, c -> c - ((i * step) xor first) }, message)
        return L7.c_2.c { emitter ->
            queryCallerProfile(phoneNumber, promise, reactContext, displayName, isSpam, spamReason, callerType, giDate, emitter)
        }.h(Y7.a_2.a()).d(K7.b_2.b())
    }

    /**
     * Allows a number. It rejects ALREADY_ALLOWED if the profile is already allowed. When sync is
     * enabled it releases a blocked number through SpamListSync.unblockNumber. registerProfile
     * then sets the allow state, and the profile map is resolved. Unlike lookupCallerProfile, it
     * takes no emitter.
     */
    fun lookupAndResolve(
        reactContext: Context,
        phoneNumber: String,
        displayName: String?,
        isSpam: Boolean?,
        spamReason: String?,
        callerType: String?,
        promise: Promise?
    ) {
        val tag = _u1ac5u863.`ࡰ`("", (_u1ad1_.___18() xor 0x7fec).toShort())
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                return
            }
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            if (ProfileStatus.isAllowed(profile)) {
                promise?.reject(ErrorCode.ALREADY_ALLOWED.code, ErrorCode.ALREADY_ALLOWED.message)
                return
            }
            // Sync is asked only for numbers that are currently blocked. A number that is neither
            // blocked nor allowed goes straight to registerProfile.
            if (SpamListSync.isEnabled() && ProfileStatus.isBlocked(profile)) {
                val syncResult = SpamListSync.unblockNumber(reactContext, number)
                if (syncResult.hasError()) {
                    val error = syncResult.error ?: ErrorCode.UNKNOWN
                    promise?.reject(error.code, error.message)
                    return
                }
            }
            // Passes the raw phoneNumber, which registerProfile normalizes again, so both lookups
            // use the same key.
            val allowed = registerProfile(phoneNumber, displayName, isSpam, spamReason, callerType, reactContext)
            val key = (_u1ad1_.___18() xor 0x22de).toShort().toInt()
            AppLogger.debug(tag, decode("") { i, c -> key + key + i + c })
            promise?.resolve(resolveWritableMap(allowed))
        } catch (e: Exception) {
            val first = (_u1ad9u867.___18() xor 0xffffb04c.toInt()).toShort().toInt()
            val offset = (_u1ad9u867.___18() xor 0xffffb358.toInt()).toShort().toInt()
            AppLogger.error(tag, decode("") { i, c -> c - (first + i) - offset }, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Clears the allow state of every profile returned by the box query on allowedTime and 0L,
     * saving each one. It then reports true through both the promise and the return value. When
     * CallerProfileDao.box is null the list stays empty and the call still succeeds. Any exception
     * rejects with UNKNOWN and returns false, while profiles saved before it keep their change.
     */
    fun isFeatureEnabled(promise: Promise?): Boolean {
        try {
            var profiles: List<CallerProfile> = ArrayList()
            if (CallerProfileDao.box != null) {
                profiles = CallerProfileDao.box!!.k().l(CallerProfileProperties.allowedTime, 0L).b().S()
            }
            val dao = CallerProfileDao()
            for (profile in profiles) {
                profile.setAllowedTime(0L)
                dao.save(profile)
            }
            promise?.resolve(true)
            return true
        } catch (e: Exception) {
            val first = (u870u867.___18() xor 0x1afe).toShort().toInt()
            val step = (u870u867.___18() xor 0x48ef).toShort().toInt()
            val tag = decode("") { i, c -> ((i * step) xor first) + c }
            val key = (_u1ad5u867.___18() xor 0xfffff797.toInt()).toShort().toInt()
            val message = decode("") { i, c -> c - (u862_.___18[i % u862_.___18.size].toInt() xor (key + i)) }
            AppLogger.error(tag, message, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
            return false
        }
    }

    /**
     * Removes the stored profile for the normalized number and resolves true. It does not check
     * whether a profile existed.
     */
    fun deleteProfile(phoneNumber: String, promise: Promise?) {
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                return
            }
            CallerProfileDao().delete(number)
            promise?.resolve(true)
        } catch (e: Exception) {
            val first = (_u1ad9u867.___18() xor 0xffffae02.toInt()).toShort().toInt()
            val offset = (_u1ad9u867.___18() xor 0xffff85c5.toInt()).toShort().toInt()
            val tag = decode("") { i, c -> c - (first + i) + offset }
            AppLogger.error(tag, u862_.`ࡧ`("", (_u1ad9u867.___18() xor 0xffff801d.toInt()).toShort()), e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Touches one number only: it clears the flagged state of its stored profile and resolves
     * true. An empty normalized number, or a number with no stored profile, returns without
     * resolving or rejecting the promise, and no new profile is created.
     */
    fun resetAllProfiles(phoneNumber: String, promise: Promise?) {
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                return
            }
            val profile = CallerProfileDao().find(number)
            if (profile != null) {
                profile.setFlagged(false)
                CallerProfileDao().save(profile)
                promise?.resolve(true)
            }
        } catch (e: Exception) {
            val key = (u865.___18() xor 0x12ab).toShort().toInt()
            val tag = decode("") { i, c -> key + key + key + i + c }
            val first = (_u1ad3__2.___18() xor 0x4787).toShort().toInt()
            val step = (_u1ad3__2.___18() xor 0x1488).toShort().toInt()
            val message = decode("") { i, c -> c - ((i * step) xor first) }
            AppLogger.error(tag, message, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Applies the block state and returns the profile; callers settle promises themselves. For a
     * profile that is not yet blocked, it sets blockedTime to giDate (or the current time when
     * giDate is null). It zeroes allowedTime, mirroring registerProfile's zeroing of blockedTime,
     * stores displayName or an empty string, then notifies and saves. An already blocked profile
     * is logged and returned unchanged and unsaved. The number is not checked for emptiness here.
     */
    fun createProfile(
        phoneNumber: String,
        displayName: String?,
        isSpam: Boolean?,
        spamReason: String?,
        callerType: String?,
        giDate: Long?,
        reactContext: Context?
    ): CallerProfile {
        val key = (_u1ad4u870.___18() xor 0xffffe0dc.toInt()).toShort().toInt()
        val message = decode("") { i, c -> c - (key + i) } + phoneNumber
        val tag = _u1ac5u863.`_᫁`("", (u865.___18() xor 0x2eb2).toShort())
        AppLogger.debug(tag, message)
        val number = PhoneNumbers.normalize(phoneNumber)
        var profile = CallerProfileDao().find(number) ?: CallerProfile(number)
        if (!ProfileStatus.isBlocked(profile)) {
            val blockedTime = giDate ?: System.currentTimeMillis()
            profile.setBlockedTime(blockedTime)
            profile.setAllowedTime(0L)
            profile.setDisplayName(displayName ?: "")
            // isSpam is nullable, and both null and false skip the report details. When it is
            // true, the details share blockedTime as their report time.
            if (isSpam == true) {
                profile = applyCallerDetailsTimed(profile, spamReason, callerType, blockedTime)
            }
            // The notification carries the in-memory profile before it is saved.
            notifyProfileUpdated(reactContext, profile)
            CallerProfileDao().save(profile)
            return profile
        }
        AppLogger.debug(
            tag,
            u861u863.___21("", (_u1ad9u867.___18() xor 0xffff8028.toInt()).toShort(), (_u1ad9u867.___18() xor 0xffffd93c.toInt()).toShort())
        )
        return profile
    }

    /**
     * Mirror of createProfile for allowing. When the profile is not already allowed, it sets
     * allowedTime to now, zeroes blockedTime and stores displayName. If isSpam is true, it adds
     * report details via applyCallerDetails with the same timestamp. It then notifies, logs and
     * saves. An already allowed profile is returned unchanged and not saved. There is no time
     * parameter, so the current time is always used.
     */
    fun registerProfile(
        phoneNumber: String,
        displayName: String?,
        isSpam: Boolean?,
        spamReason: String?,
        callerType: String?,
        reactContext: Context?
    ): CallerProfile {
        val number = PhoneNumbers.normalize(phoneNumber)
        var profile = CallerProfileDao().find(number) ?: CallerProfile(number)
        if (!ProfileStatus.isAllowed(profile)) {
            val now = System.currentTimeMillis()
            profile.setAllowedTime(now)
            profile.setBlockedTime(0L)
            profile.setDisplayName(displayName ?: "")
            if (isSpam == true) {
                profile = applyCallerDetails(profile, spamReason, callerType, now)
            }
            notifyProfileUpdated(reactContext, profile)
            val prefixKey = (u865.___18() xor 0x6a32).toShort().toInt()
            val message = decode("") { i, c -> (prefixKey xor i) + c } + profile
            val first = (_u1ad5u867.___18() xor 0xffffb089.toInt()).toShort().toInt()
            val offset = (_u1ad5u867.___18() xor 0xffffefe9.toInt()).toShort().toInt()
            AppLogger.debug(decode("") { i, c -> first + i + c - offset }, message)
            CallerProfileDao().save(profile)
        }
        return profile
    }

    /**
     * Unblocks locally, without SpamListSync and without a promise. A blocked profile loses its
     * blockedTime and display name and is saved, while any other profile is only logged. The
     * request is logged before normalization, so even an empty number produces the first log line.
     */
    fun resetProfile(phoneNumber: String) {
        val message = _u1aceu863.`_᫐`("", (_u1ad3__2.___18() xor 0x547a).toShort(), (_u1ad3__2.___18() xor 0x44cf).toShort()) + phoneNumber
        val key = (_u1ad3__2.___18() xor 0x7f28).toShort().toInt()
        val tag = decode("") { i, c -> c - (key + key + key + i) }
        AppLogger.debug(tag, message)
        val number = PhoneNumbers.normalize(phoneNumber)
        if (number.isEmpty()) {
            return
        }
        val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
        if (ProfileStatus.isBlocked(profile)) {
            profile.setBlockedTime(0L)
            profile.setDisplayName("")
            CallerProfileDao().save(profile)
            return
        }
        val first = (u866__2.___18() xor 0x440b).toShort().toInt()
        val step = (u866__2.___18() xor 0x4a3b).toShort().toInt()
        AppLogger.debug(tag, decode("") { i, c -> ((i * step) xor first) + c })
    }

    /**
     * Records report details on a profile regardless of its block or allow state, using
     * applyCallerDetailsTimed and the current time. It then sets the display name, saves and
     * resolves the map. A new number is stored by this save.
     */
    fun lookupWithDetails(
        phoneNumber: String,
        displayName: String?,
        spamReason: String?,
        callerType: String?,
        promise: Promise?
    ) {
        val tag = _u1acau863.`_ᪿ`("", (u870u867.___18() xor 0x1493).toShort())
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                return
            }
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            val updated = applyCallerDetailsTimed(profile, spamReason, callerType, System.currentTimeMillis())
            updated.setDisplayName(displayName ?: "")
            val prefix = _u1abfu863.`_᫚`("", (_u1ad3__2.___18() xor 0x68d1).toShort(), (_u1ad3__2.___18() xor 0x3ce6).toShort())
            AppLogger.debug(tag, prefix + updated)
            CallerProfileDao().save(updated)
            promise?.resolve(resolveWritableMap(updated))
        } catch (e: Exception) {
            val key = (_u1ad3__2.___18() xor 0x4a65).toShort().toInt()
            AppLogger.error(tag, decode("") { i, c -> c - (key + key + i) }, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Same flow as lookupWithDetails but goes through applyCallerDetails, so only the stored
     * report source differs. spamReason is non-null here.
     */
    fun lookupWithDetailsFallback(
        phoneNumber: String,
        displayName: String?,
        spamReason: String,
        callerType: String?,
        promise: Promise?
    ) {
        val tag = u862u863.`_᫘`("", (_u1ad1_.___18() xor 0x1bab).toShort(), (_u1ad1_.___18() xor 0xbe0).toShort())
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                return
            }
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            val updated = applyCallerDetails(profile, spamReason, callerType, System.currentTimeMillis())
            updated.setDisplayName(displayName ?: "")
            val key = (u870u867.___18() xor 0x6c8b).toShort().toInt()
            val prefix = decode("") { i, c -> c - (key xor i) }
            AppLogger.debug(tag, prefix + updated)
            CallerProfileDao().save(updated)
            promise?.resolve(resolveWritableMap(updated))
        } catch (e: Exception) {
            AppLogger.error(tag, u862_.___18("", (u865.___18() xor 0x6b65).toShort()), e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Mutates and returns the same instance, so callers that reassign profile get their argument
     * back; nothing is saved here. spamReason and callerType are written as given, so null clears
     * earlier values. The report source comes from u861u863.___21, while applyCallerDetailsTimed
     * builds its own through decode, which is the only difference between the two.
     */
    fun applyCallerDetails(
        callerProfile: CallerProfile,
        spamReason: String?,
        callerType: String?,
        reportTime: Long
    ): CallerProfile {
        callerProfile.setReportTime(reportTime)
        callerProfile.setReportSource(
            u861u863.___21("", (_u1ad5u867.___18() xor 0xffff82db.toInt()).toShort(), (_u1ad5u867.___18() xor 0xffffbfa2.toInt()).toShort())
        )
        callerProfile.setSpamReason(spamReason)
        callerProfile.setCallerType(callerType)
        return callerProfile
    }

    fun applyCallerDetailsTimed(
        callerProfile: CallerProfile,
        spamReason: String?,
        callerType: String?,
        reportTime: Long
    ): CallerProfile {
        callerProfile.setReportTime(reportTime)
        val key = (_u1ad1_.___18() xor 0x1247).toShort().toInt()
        callerProfile.setReportSource(decode("") { i, c -> (key xor i) + c })
        callerProfile.setSpamReason(spamReason)
        callerProfile.setCallerType(callerType)
        return callerProfile
    }

    /**
     * Unblocks with sync. It rejects INVALID_STATE for a profile that is not blocked. When sync is
     * enabled it asks SpamListSync.unblockNumber and stops on an error, before any local change.
     * It then clears blockedTime and display name, saves and resolves the map.
     */
    fun resolveProfileForNumber(reactContext: Context, phoneNumber: String, promise: Promise?) {
        val prefix = _u1aceu863.`_᫐`("", (_u1ad9u867.___18() xor 0xffffbd07.toInt()).toShort(), (_u1ad9u867.___18() xor 0xfffff858.toInt()).toShort())
        // prefix is reused later to log the saved profile.
        val message = prefix + phoneNumber
        val tag = u862_.___19("", (_u1ad5u867.___18() xor 0xffffe3f7.toInt()).toShort())
        AppLogger.debug(tag, message)
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                return
            }
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            if (!ProfileStatus.isBlocked(profile)) {
                promise?.reject(ErrorCode.INVALID_STATE.code, ErrorCode.INVALID_STATE.message)
                return
            }
            if (SpamListSync.isEnabled()) {
                val syncResult = SpamListSync.unblockNumber(reactContext, number)
                if (syncResult.hasError()) {
                    val error = syncResult.error ?: ErrorCode.UNKNOWN
                    promise?.reject(error.code, error.message)
                    return
                }
            }
            profile.setBlockedTime(0L)
            profile.setDisplayName("")
            AppLogger.debug(tag, prefix + profile)
            CallerProfileDao().save(profile)
            promise?.resolve(resolveWritableMap(profile))
        } catch (e: Exception) {
            AppLogger.error(
                tag,
                u868u863.`_᫅`("", (_u1ad4u870.___18() xor 0xffffd89d.toInt()).toShort(), (_u1ad4u870.___18() xor 0xffff9b3a.toInt()).toShort()),
                e
            )
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Reverses buildQuery by setting markedTime to null rather than 0. A missing profile is
     * created and saved with no mark.
     */
    fun clearProfileTimestamp(phoneNumber: String, promise: Promise?) {
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                promise?.reject(ErrorCode.INVALID_NUMBER.code, ErrorCode.INVALID_NUMBER.message)
                return
            }
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            profile.setMarkedTime(null)
            CallerProfileDao().save(profile)
            promise?.resolve(true)
        } catch (e: Exception) {
            val first = (u865.___18() xor 0x79f4).toShort().toInt()
            val step = (u865.___18() xor 0x2924).toShort().toInt()
            val tag = decode("") { i, c -> c - (u862_.___18[i % u862_.___18.size].toInt() xor (i * step + first)) }
            val start = (_u1ad9u867.___18() xor 0xffffe0e4.toInt()).toShort().toInt()
            val offset = (_u1ad9u867.___18() xor 0xffffdb65.toInt()).toShort().toInt()
            val message = decode("") { i, c -> c - (start + i) + offset }
            AppLogger.error(tag, message, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }

    /**
     * Clears allowedTime and the display name without checking the current state or asking
     * SpamListSync, then saves and resolves the map. An empty normalized number returns without
     * settling the promise.
     */
    fun clearProfileState(reactContext: Context, phoneNumber: String, promise: Promise?) {
        val tag = u862_.`ࡧ`("", (_u1ad5u867.___18() xor 0xffff8676.toInt()).toShort())
        try {
            val number = PhoneNumbers.normalize(phoneNumber)
            if (number.isEmpty()) {
                return
            }
            val profile = CallerProfileDao().find(number) ?: CallerProfile(number)
            profile.setAllowedTime(0L)
            profile.setDisplayName("")
            val first = (_u1ad4u870.___18() xor 0xfffffba3.toInt()).toShort().toInt()
            val step = (_u1ad4u870.___18() xor 0xffff83d7.toInt()).toShort().toInt()
            val prefix = decode("") { i, c -> c - ((i * step) xor first) }
            AppLogger.debug(tag, prefix + profile)
            CallerProfileDao().save(profile)
            promise?.resolve(resolveWritableMap(profile))
        } catch (e: Exception) {
            val key = (_u1ad4u870.___18() xor 0xffffb3a8.toInt()).toShort().toInt()
            AppLogger.error(tag, decode("") { i, c -> c - (key xor i) }, e)
            promise?.reject(ErrorCode.UNKNOWN.code, ErrorCode.UNKNOWN.message)
        }
    }
}
