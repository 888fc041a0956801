/*
 * Coordinates a phone-number registration flow and the device events around it, with every public
 * entry point funnelling into a few shared steps. Sign-up attempts go through startRegistration,
 * which gates on push token, phone number, SIM, airplane mode, a retry-after time and canRegister,
 * then either enqueues RegistrationWorker at once or schedules it with a delay. Worker outcomes
 * come back through onVerificationResponse, onRegistrationSuccess, handleFailure and
 * onRegistrationTimeout. These clear the shared pending flag and either notify listeners or start
 * another attempt. All state lives in the key-value store from Settings.mmkv(), and each key and
 * log text is rebuilt at run time by decodeText or one of the cipher decoders.
 */
package com.talmelix.callfilter

import android.content.Context
import android.os.Build
import cipher.CharCodec
import cipher.CharCursor
import cipher.KeyTable
import cipher.LabelDecoder
import cipher.LineDecoder
import cipher.NameDecoder
import cipher.NoteDecoder
import cipher.PhraseDecoder
import cipher.SeedBase
import cipher.SeedCore
import cipher.SeedOrigin
import cipher.SeedPool
import cipher.SeedRoot
import cipher.SeedSource
import cipher.SeedStock
import cipher.SeedStore
import cipher.TagDecoder
import cipher.TermDecoder
import cipher.TitleDecoder
import cipher.TokenDecoder
import cipher.ValueDecoder
import cipher.WordDecoder
import com.talmelix.callfilter.receivers.StateReceiver
import com.talmelix.callfilter.services.PushMessageService
import com.talmelix.callfilter.workers.PushTokenWorker
import core.AppGraph
import core.Logger
import core.RegistrationState
import java.util.Date
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import storage.DataCleaner
import util.AccountState
import util.CallSession
import app.util3.DateUtils
import util.DeviceInfo
import util.JsonFields
import util.RemoteConfig

/**
 * Stateless singleton: nothing is held in fields, so each call re-reads its state from
 * Settings.mmkv() and concurrent callers see only what the store holds.
 */
object LaunchCoordinator {

    /**
     * Writes the boolean pending marker. canRegister refuses while it reads true, and
     * submitRegistration only enqueues work while it is set, so clearing it is what allows the
     * next attempt.
     */
    fun setRegistrationPending(pending: Boolean) {
        val mmkv = Settings.mmkv()
        val k1 = mask(SeedCore.get(), 0xffffa99a).toInt()
        val k2 = mask(SeedCore.get(), 0xffffa46e).toInt()
        mmkv.encode(decodeText("") { v, i -> v - (tableKey(i) xor (i * k2 + k1)) }, pending)
    }

    /**
     * Runs its checks in a fixed order and returns at the first one that fails, so later checks
     * never run once an earlier one has stopped the attempt. Only the token and retry-after checks
     * report through handleFailure. The number, multi-SIM, SIM-ready and airplane checks just log
     * and return, leaving no failure record. With scheduled true it ends in scheduleRegistration;
     * otherwise it sets pending and enqueues immediately through register.
     */
    fun startRegistration(context: Context, scheduled: Boolean, expedited: Boolean = false) {
        val m1 = mask(SeedSource.get(), 0xfffff2f2).toInt()
        val message = decodeText("") { v, i -> v - (m1 + m1 + i) } + scheduled +
            TitleDecoder.decodePair("", mask(SeedBase.get(), 0x73f8), mask(SeedBase.get(), 0x3689)) + expedited
        val m2 = mask(SeedStock.get(), 0x6f22).toInt()
        val tag = decodeText("") { v, i -> m2 + m2 + m2 + i + v }
        Logger.log(tag, message)
        val mmkv = Settings.mmkv()
        val k1 = mask(SeedPool.get(), 0x7b9e).toInt()
        val k2 = mask(SeedPool.get(), 0x7667).toInt()
        val tokenKey = decodeText("") { v, i -> v - (i * k2 xor k1) }
        // An absent token and a blank one are told apart. Absent only records NO_TOKEN, while
        // blank also asks PushMessageService for a new token.
        if (mmkv.decodeString(tokenKey) == null) {
            val k3 = mask(SeedSource.get(), 0xffffd99a).toInt()
            Logger.log(tag, decodeText("") { v, i -> v - (k3 xor i) })
            handleFailure(context, RegistrationState.NO_TOKEN)
            return
        }
        // The second read repeats the lookup already made at the null check, so the non-null
        // assertion holds unless the value is removed between the two reads.
        val token = Settings.mmkv().decodeString(tokenKey)!!
        if (token.isBlank()) {
            val k3 = mask(SeedCore.get(), 0xffffb5d1).toInt()
            Logger.log(tag, decodeText("") { v, i -> v - (k3 + i) })
            handleFailure(context, RegistrationState.NO_TOKEN)
            PushMessageService.requestToken(context)
            return
        }
        val number = DeviceInfo.getPhoneNumber(context, true)
        val k4 = mask(SeedRoot.get(), 0xfffff688).toInt()
        // Stops without a failure record when the device number equals one fixed value and is
        // non-empty.
        if (number == decodeText("") { v, i -> (tableKey(i) xor (k4 + k4 + i)) + v } && number != "") {
            Logger.log(tag, TokenDecoder.decodePair("", mask(SeedRoot.get(), 0xffffa346), mask(SeedRoot.get(), 0xffffc925)))
            return
        }
        // The multi-SIM refusal applies only below API level 30. From 30 on, a dual-SIM device
        // goes on to the SIM-ready check.
        if (Build.VERSION.SDK_INT < 30 && DeviceInfo.isMultiSim(context)) {
            val k5 = mask(SeedCore.get(), 0xffffaa62).toInt()
            Logger.log(tag, decodeText("") { v, i -> k5 + i + v })
            return
        }
        if (!DeviceInfo.isSimReady(context)) {
            Logger.log(tag, TagDecoder.decode("", mask(SeedPool.get(), 0x1d22)))
            return
        }
        if (DeviceInfo.isAirplaneMode(context)) {
            Logger.log(tag, LabelDecoder.decodePair("", mask(SeedBase.get(), 0x1016), mask(SeedBase.get(), 0xcdf)))
            return
        }
        val settings = Settings.mmkv()
        val retryKey = TokenDecoder.decode("", mask(SeedStock.get(), 0x6998))
        val retryAfter = settings.decodeLong(retryKey)
        // A stored time later than now blocks the attempt. For example, if retryAfter is now plus
        // 5 minutes, the code logs it, records RETRY_LATER and returns; once the time has passed,
        // the key is removed below and the check does not fire again.
        if (System.currentTimeMillis() < retryAfter) {
            val k5 = mask(SeedBase.get(), 0x7d6d).toInt()
            val k6 = mask(SeedBase.get(), 0x21f).toInt()
            Logger.log(tag, decodeText("") { v, i -> v - (k5 + i) - k6 } + retryAfter)
            handleFailure(context, RegistrationState.RETRY_LATER)
            return
        }
        Settings.mmkv().remove(retryKey)
        // The SIM id is stored only when an attempt really goes ahead, and before branching, so
        // both the scheduled and the immediate paths record it.
        if (canRegister()) {
            Logger.log(tag, KeyTable.decodeBlock("", mask(SeedSource.get(), 0xffffebd8)))
            val simSettings = Settings.mmkv()
            val k5 = mask(SeedBase.get(), 0x246).toInt()
            val k6 = mask(SeedBase.get(), 0x6bd6).toInt()
            simSettings.encode(decodeText("") { v, i -> (i * k6 xor k5) + v }, DeviceInfo.getSimId(context))
            if (scheduled) {
                scheduleRegistration(context)
                return
            }
            // Pending is set before register enqueues the worker, because submitRegistration later
            // ignores verification codes unless this flag is still set.
            setRegistrationPending(true)
            register(context, expedited)
            return
        }
        Logger.log(tag, NoteDecoder.decode("", mask(SeedStock.get(), 0x3f8d)))
    }

    /**
     * The response must be a JSON object. Parse errors and a missing field both end in
     * INVALID_RESPONSE. Through handleFailure, that state starts a scheduled retry.
     */
    fun onVerificationResponse(context: Context, response: String) {
        val k1 = mask(SeedStore.get(), 0x6940).toInt()
        val k2 = mask(SeedStore.get(), 0x263f).toInt()
        val tag = decodeText("") { v, i -> v - (tableKey(i) xor (i * k2 + k1)) }
        try {
            val json = JSONObject(response)
            val f1 = mask(SeedBase.get(), 0x2e53).toInt()
            val f2 = mask(SeedBase.get(), 0x2708).toInt()
            val field = decodeText("") { v, i -> f1 + i + v + f2 }
            val code = JsonFields.optString(json, field)
            val p = mask(SeedRoot.get(), 0xffff917a).toInt()
            val prefix = decodeText("") { v, i -> p + p + p + i + v }
            Logger.log(tag, prefix + code)
            // A found code is passed on together with the worker's expedited setting, so the
            // follow-up job runs in the same mode as the first one.
            if (code != null) {
                submitRegistration(context, code, RegistrationWorker.isExpedited())
                return
            }
            val e1 = mask(SeedBase.get(), 0x5a55).toInt()
            val e2 = mask(SeedBase.get(), 0x47e0).toInt()
            val message = decodeText("") { v, i -> v - (i * e2 xor e1) }
            Logger.log(tag, message)
            handleFailure(context, RegistrationState.INVALID_RESPONSE)
        } catch (e: JSONException) {
            Logger.logError(tag, WordDecoder.decode("", mask(SeedBase.get(), 0x4163)), e)
            handleFailure(context, RegistrationState.INVALID_RESPONSE)
        }
    }

    /**
     * Does two independent things: it expires a stale pending flag, and it fills in the saved
     * number for a registered account that lacks one.
     */
    fun refreshState(context: Context) {
        if (isRegistrationPending()) {
            val k1 = mask(SeedSource.get(), 0xffff8a3a).toInt()
            val message = decodeText("") { v, i -> (tableKey(i) xor (k1 + k1 + i)) + v }
            val tag = TokenDecoder.decodePair("", mask(SeedBase.get(), 0x1776), mask(SeedBase.get(), 0x31b))
            Logger.log(tag, message)
            val lastRun = RegistrationWorker.lastRunTime()
            // A last run time of 0 only logs and never clears pending, so a flag set before any
            // worker run survives this check.
            if (lastRun == 0L) {
                val k2 = mask(SeedStock.get(), 0x794).toInt()
                Logger.log(tag, decodeText("") { v, i -> k2 + i + v })
            } else {
                val elapsed = System.currentTimeMillis() - lastRun
                val unit = TimeUnit.MILLISECONDS
                // toHours truncates, so the hours > 1 test clears pending only from two full hours
                // on. At 90 minutes elapsed, hours is 1 and the flag stays; at 120 minutes, hours
                // is 2 and it is cleared. The logged minutes are the whole elapsed time, not a
                // remainder.
                val hours = unit.toHours(elapsed)
                val minutes = unit.toMinutes(elapsed)
                val prefix = TagDecoder.decode("", mask(SeedBase.get(), 0x61e8))
                val k3 = mask(SeedPool.get(), 0x31cb).toInt()
                val k4 = mask(SeedPool.get(), 0x7866).toInt()
                Logger.log(tag, prefix + minutes + decodeText("") { v, i -> k3 + i + v - k4 })
                // A pending registration older than an hour is considered stale
                if (hours > 1L) {
                    setRegistrationPending(false)
                }
            }
        }
        // An existing non-blank saved number is never overwritten here. A number equal to the
        // fixed decoded value is not saved.
        if (AccountState.isRegistered()) {
            val saved = DeviceInfo.getSavedNumber()
            if (saved != null && !saved.isBlank()) {
                return
            }
            val number = DeviceInfo.getPhoneNumber(context, true)
            if (number != TokenDecoder.decode("", mask(SeedCore.get(), 0xffffc843))) {
                DeviceInfo.saveNumber(number)
            }
        }
    }

    /**
     * checkPushToken runs before the early returns, so token handling and auto-registration happen
     * even when the number-saving part is skipped.
     */
    fun onStartup(context: Context) {
        val tag = KeyTable.decodeBlock("", mask(SeedRoot.get(), 0xffffee43))
        val k1 = mask(SeedOrigin.get(), 0x7e63).toInt()
        val k2 = mask(SeedOrigin.get(), 0x78).toInt()
        Logger.log(tag, decodeText("") { v, i -> (i * k2 xor k1) + v })
        checkPushToken(context)
        // Kotlin binds && tighter than ||, so this returns when the account is neither registered
        // nor provisioned, or when a SIM change is pending regardless of account state.
        if (!AccountState.isRegistered() && !AccountState.isProvisioned() || SimChangeHandler.isChangePending(context)) {
            return
        }
        val saved = DeviceInfo.getSavedNumber()
        if (saved != null && !saved.isBlank()) {
            return
        }
        val number = DeviceInfo.getPhoneNumber(context, true)
        val k3 = mask(SeedRoot.get(), 0xffffb54a).toInt()
        if (number != decodeText("") { v, i -> v - (tableKey(i) xor (k3 + i)) }) {
            DeviceInfo.saveNumber(number)
        }
    }

    /**
     * context must implement AppGraph, otherwise the cast below throws ClassCastException. The
     * first-failure time is written only while the stored value is 0, so it keeps the earliest
     * failure until something resets that key.
     */
    fun handleFailure(context: Context, state: RegistrationState) {
        val count = RegistrationWorker.runCount()
        val mmkv = Settings.mmkv()
        val k1 = mask(SeedStock.get(), 0x222c).toInt()
        val firstFailureKey = decodeText("") { v, i -> v - (k1 + k1 + i) }
        if (mmkv.decodeLong(firstFailureKey, 0L) == 0L) {
            val now = System.currentTimeMillis()
            Settings.mmkv().encode(firstFailureKey, now)
        }
        val k2 = mask(SeedStock.get(), 0x503a).toInt()
        val k3 = mask(SeedStock.get(), 0xd99).toInt()
        val message = decodeText("") { v, i -> k2 + i + v + k3 } + count
        val tag = TermDecoder.decode("", mask(SeedPool.get(), 0x1c97))
        Logger.log(tag, message)
        // Pending is cleared before the retry below, since startRegistration's canRegister check
        // would refuse while it is still set.
        setRegistrationPending(false)
        (context as AppGraph).statusReporter().reportFailure(state.code())
        AppEvents.notifyResult(context, state)
        // NO_TOKEN and RETRY_LATER do not retry. These are also the only states startRegistration
        // passes here, so the retry cannot recurse more than once: a retried call that fails again
        // lands in one of those two states. Any other state starts a scheduled (delayed) attempt,
        // not an immediate one.
        if (state != RegistrationState.NO_TOKEN && state != RegistrationState.RETRY_LATER) {
            Logger.log(tag, LineDecoder.decodePair("", mask(SeedPool.get(), 0x59cb), mask(SeedPool.get(), 0x3769)))
            startRegistration(context, true)
        }
    }

    /**
     * A null token is stored as an empty string, so afterwards the key exists with a blank value
     * rather than being absent. The listeners are notified only after the store write and the
     * notification dismissal.
     */
    fun savePushToken(context: Context, token: String?) {
        val message = KeyTable.decode("", mask(SeedStock.get(), 0x28c4)) + token
        val k1 = mask(SeedOrigin.get(), 0x4938).toInt()
        val tag = decodeText("") { v, i -> (tableKey(i) xor (k1 + k1 + i)) + v }
        Logger.log(tag, message)
        val mmkv = Settings.mmkv()
        val value = token ?: ""
        val k2 = mask(SeedOrigin.get(), 0x7730).toInt()
        val k3 = mask(SeedOrigin.get(), 0x66b6).toInt()
        mmkv.encode(decodeText("") { v, i -> (tableKey(i) xor (k2 + k2 + i * k3)) + v }, value)
        val k4 = mask(SeedRoot.get(), 0xfffffa12).toInt()
        Logger.log(tag, decodeText("") { v, i -> k4 + i + v })
        NotificationHelper.dismiss(context)
        Logger.log(tag, TagDecoder.decode("", mask(SeedRoot.get(), 0xffffaba2)))
        AppEvents.notifyTokenSaved(context)
    }

    /**
     * Sets an activation flag, saves the device number if none is stored (skipping one fixed
     * value), schedules sync and posts a notification, in that order.
     */
    fun onActivated(context: Context) {
        val k1 = mask(SeedStore.get(), 0xbc7).toInt()
        Logger.log(
            decodeText("") { v, i -> k1 + k1 + i + v },
            NameDecoder.decodePair("", mask(SeedStore.get(), 0x3a45), mask(SeedStore.get(), 0x160d))
        )
        Settings.mmkv().encode(KeyTable.decodeBlock("", mask(SeedPool.get(), 0x7b32)), true)
        val saved = DeviceInfo.getSavedNumber()
        if (saved == null || saved.isBlank()) {
            val number = DeviceInfo.getPhoneNumber(context, true)
            if (number != ValueDecoder.decodePair("", mask(SeedOrigin.get(), 0x15a3), mask(SeedOrigin.get(), 0x8af))) {
                DeviceInfo.saveNumber(number)
            }
        }
        SyncScheduler.schedule(context)
        val k2 = mask(SeedPool.get(), 0x635d).toInt()
        NotificationHelper.post(context, decodeText("") { v, i -> v - (tableKey(i) xor (k2 + i)) })
    }

    fun onVerificationRequested(context: Context) {
        Logger.log(
            TagDecoder.decodePair("", mask(SeedStore.get(), 0x3a50), mask(SeedStore.get(), 0xddd)),
            KeyTable.decodeRun("", mask(SeedRoot.get(), 0xfffff32a))
        )
        AppEvents.notifyVerification(context)
    }

    /**
     * Retries in place only while the app is in the foreground and the stored count is at most 2.
     * Counts 0, 1 and 2 each lead to a restart and an increment, so the fourth consecutive timeout
     * (count 3) gives up. Giving up resets the count to 0, clears pending and reports FAILED.
     */
    fun onRegistrationTimeout(context: Context) {
        val message = TermDecoder.decode("", mask(SeedStock.get(), 0x2960))
        val k1 = mask(SeedCore.get(), 0xffff8fe8).toInt()
        val k2 = mask(SeedCore.get(), 0xfffff218).toInt()
        val tag = decodeText("") { v, i -> v - (i * k2 xor k1) }
        Logger.log(tag, message)
        val foreground = MainApplication.isInForeground()
        val mmkv = Settings.mmkv()
        val retryKey = WordDecoder.decode("", mask(SeedStore.get(), 0x2d71))
        val retries = mmkv.decodeLong(retryKey)
        // In the background the first timeout already fails the attempt, whatever the count.
        if (foreground && retries <= 2L) {
            Logger.log(
                tag,
                KeyTable.decode("", mask(SeedOrigin.get(), 0x208f)) + retries +
                    LabelDecoder.decode("", mask(SeedPool.get(), 0x1008))
            )
            Settings.mmkv().encode(retryKey, retries + 1L)
            restartRegistration(context)
            return
        }
        Logger.log(
            tag,
            TokenDecoder.decodePair("", mask(SeedBase.get(), 0xee6), mask(SeedBase.get(), 0x4b40)) + foreground +
                LabelDecoder.decodeMixed("", mask(SeedBase.get(), 0x7047)) + retries +
                TagDecoder.decode("", mask(SeedPool.get(), 0x3bb6))
        )
        setRegistrationPending(false)
        Settings.mmkv().encode(retryKey, 0)
        (context as AppGraph).statusReporter().reportTimeout()
        AppEvents.notifyResult(context, RegistrationState.FAILED)
    }

    /**
     * Rate-limits recovery to two runs per calendar day. With count 2 and a last time earlier the
     * same day, it logs and returns without touching the stored values. On a new day the count
     * restarts at 0, runs, and is stored as 1.
     */
    fun onRegistrationLost(context: Context) {
        val k1 = mask(SeedCore.get(), 0xffffb5a1).toInt()
        val message = decodeText("") { v, i -> k1 + k1 + i + v }
        val k2 = mask(SeedStore.get(), 0x19fc).toInt()
        val k3 = mask(SeedStore.get(), 0x1506).toInt()
        val tag = decodeText("") { v, i -> v - (k2 + i) - k3 }
        Logger.log(tag, message)
        val mmkv = Settings.mmkv()
        val k4 = mask(SeedBase.get(), 0x7f8f).toInt()
        val countKey = decodeText("") { v, i -> v - (k4 + k4 + k4 + i) }
        var count = mmkv.decodeInt(countKey, 0)
        val timeSettings = Settings.mmkv()
        val k5 = mask(SeedStock.get(), 0x421d).toInt()
        val k6 = mask(SeedStock.get(), 0x292f).toInt()
        val timeKey = decodeText("") { v, i -> (i * k6 xor k5) + v }
        val lastTime = timeSettings.decodeLong(timeKey, 0L)
        // At most two attempts per day
        if (count >= 2) {
            // The check uses DateUtils.isSameDay on the stored time; a missing time reads as 0L,
            // so Date(0) is compared against the current date.
            if (DateUtils.isSameDay(Date(System.currentTimeMillis()), Date(lastTime))) {
                val k7 = mask(SeedStore.get(), 0x4e70).toInt()
                Logger.log(tag, decodeText("") { v, i -> v - (tableKey(i) xor (k7 + i)) })
                return
            }
            count = 0
        }
        // A registered account only notifies listeners. Otherwise pending is cleared first so the
        // optional startRegistration can pass canRegister.
        if (AccountState.isRegistered()) {
            AppEvents.notifyRegistered(context)
        } else {
            setRegistrationPending(false)
            if (RegistrationPolicy.isAutoRegisterEnabled()) {
                startRegistration(context, false)
            }
        }
        // The count and time are written after the action, on both branches, so every run that
        // passes the daily gate is counted.
        Settings.mmkv().encode(countKey, count + 1)
        Settings.mmkv().encode(timeKey, System.currentTimeMillis())
    }

    /**
     * Stores the number, a flag, the current time and a zero counter before clearing pending and
     * reporting success. This keeps the stored values in place by the time listeners react to
     * notifySuccess.
     */
    fun onRegistrationSuccess(context: Context, number: String) {
        val numberKey = TagDecoder.decodePair("", mask(SeedStore.get(), 0x49f7), mask(SeedStore.get(), 0x5db))
        Logger.log(
            KeyTable.decodeRun("", mask(SeedBase.get(), 0xab6)),
            TitleDecoder.decodePair("", mask(SeedStore.get(), 0x68c6), mask(SeedStore.get(), 0x35ac))
        )
        Settings.mmkv().encode(numberKey, number)
        val mmkv = Settings.mmkv()
        val k1 = mask(SeedBase.get(), 0x1abb).toInt()
        mmkv.encode(decodeText("") { v, i -> k1 + k1 + k1 + i + v }, true)
        val timeSettings = Settings.mmkv()
        val k2 = mask(SeedRoot.get(), 0xffffdd2c).toInt()
        val k3 = mask(SeedRoot.get(), 0xffffdeec).toInt()
        timeSettings.encode(decodeText("") { v, i -> v - (i * k3 xor k2) }, System.currentTimeMillis())
        val countSettings = Settings.mmkv()
        val k4 = mask(SeedStock.get(), 0x4265).toInt()
        countSettings.encode(decodeText("") { v, i -> v - (k4 xor i) }, 0)
        setRegistrationPending(false)
        (context as AppGraph).statusReporter().reportSuccess()
        AppEvents.notifySuccess(context)
        // Schedules sync only when it is enabled and not already scheduled, to avoid a second
        // schedule.
        if (AccountState.isSyncEnabled()) {
            if (!SyncScheduler.isScheduled()) {
                SyncScheduler.schedule(context)
            }
        }
    }

    fun onSyncRequested(context: Context) {
        val tag = LabelDecoder.decode("", mask(SeedOrigin.get(), 0x37e5))
        val k1 = mask(SeedPool.get(), 0x2903).toInt()
        val k2 = mask(SeedPool.get(), 0xac5).toInt()
        Logger.log(tag, decodeText("") { v, i -> (tableKey(i) xor (k1 + k1 + i * k2)) + v })
        SyncScheduler.schedule(context)
    }

    /**
     * A full sync is marked before SyncScheduler.schedule runs, and only when sync is turned on.
     * Turning it off still calls schedule.
     */
    fun onSyncSettingChanged(context: Context, enabled: Boolean) {
        val k1 = mask(SeedStock.get(), 0x2040).toInt()
        val message = decodeText("") { v, i -> (k1 xor i) + v } + enabled
        val tag = LabelDecoder.decodePair("", mask(SeedSource.get(), 0xffffd8d3), mask(SeedSource.get(), 0xffffe496))
        Logger.log(tag, message)
        if (enabled) {
            Logger.log(tag, TokenDecoder.decode("", mask(SeedSource.get(), 0xffff86cc)))
            SyncScheduler.markFullSync()
        }
        SyncScheduler.schedule(context)
    }

    /**
     * Ignores accounts that are neither registered nor provisioned. In the foreground it shows an
     * in-app prompt; otherwise it posts a notification, never both.
     */
    fun onSimSwapped(context: Context) {
        val k1 = mask(SeedStore.get(), 0x184c).toInt()
        val tag = decodeText("") { v, i -> v - (k1 + k1 + k1 + i) }
        val k2 = mask(SeedBase.get(), 0x746d).toInt()
        val k3 = mask(SeedBase.get(), 0x1307).toInt()
        Logger.log(tag, decodeText("") { v, i -> (i * k3 xor k2) + v })
        if (!AccountState.isRegistered() && !AccountState.isProvisioned()) {
            return
        }
        if (MainApplication.isInForeground()) {
            AppEvents.showSimChanged(context)
            return
        }
        NotificationHelper.postSimChanged(context)
    }

    /**
     * A registered account never starts registration here. It re-enqueues a pending token upload
     * with the value 10000L, or requests a token when none is stored. An unregistered account
     * starts an immediate attempt only when the policy allows auto-registration.
     */
    fun checkPushToken(context: Context) {
        val tag = PhraseDecoder.decodePair("", mask(SeedSource.get(), 0xffffa583), mask(SeedSource.get(), 0xffff93de))
        val k1 = mask(SeedSource.get(), 0xffffd03f).toInt()
        val k2 = mask(SeedSource.get(), 0xffffe5e2).toInt()
        Logger.log(tag, decodeText("") { v, i -> v - (k1 + i) + k2 })
        if (AccountState.isRegistered()) {
            AppEvents.notifyReady(context)
            val pushToken = AccountState.getPushToken()
            // When an upload is pending but no token is stored, this falls through to the null
            // check and requests a token instead.
            if (AccountState.isTokenUploadPending() && pushToken != null) {
                PushTokenWorker.enqueue(context, pushToken, 10000L)
                return
            }
            if (pushToken == null) {
                PushMessageService.requestToken(context)
            }
            return
        }
        if (RegistrationPolicy.isAutoRegisterEnabled()) {
            startRegistration(context, false)
        }
    }

    /**
     * Starts an immediate attempt only for an unregistered account with auto-registration enabled;
     * otherwise it only logs.
     */
    fun resumeRegistration(context: Context) {
        Logger.log(
            TitleDecoder.decodePair("", mask(SeedRoot.get(), 0xffffb2a1), mask(SeedRoot.get(), 0xffffc92a)),
            TermDecoder.decode("", mask(SeedOrigin.get(), 0x4ffa))
        )
        if (!AccountState.isRegistered() && RegistrationPolicy.isAutoRegisterEnabled()) {
            startRegistration(context, false)
        }
    }

    /**
     * The in-app notice depends on the foreground state, while the posted notification depends
     * only on the SIM not having changed, so both can happen in one call.
     */
    fun onSimLoaded(context: Context) {
        val k1 = mask(SeedCore.get(), 0xfffffcd2).toInt()
        Logger.log(
            decodeText("") { v, i -> v - (k1 xor i) },
            KeyTable.decode("", mask(SeedSource.get(), 0xffffb5ab))
        )
        if (MainApplication.isInForeground()) {
            AppEvents.notifySimLoaded(context)
        }
        if (!SimChangeHandler.hasSimChanged(context)) {
            val k2 = mask(SeedPool.get(), 0x60d9).toInt()
            NotificationHelper.post(context, decodeText("") { v, i -> (tableKey(i) xor (k2 + k2 + i)) + v })
        }
    }

    /**
     * Same precedence as in onStartup: it returns when the account is neither registered nor
     * provisioned, or when no SIM change is detected.
     */
    fun onSimStateChanged(context: Context) {
        val k1 = mask(SeedCore.get(), 0xffffd029).toInt()
        val tag = decodeText("") { v, i -> k1 + i + v }
        val k2 = mask(SeedStore.get(), 0x27b5).toInt()
        Logger.log(tag, decodeText("") { v, i -> (k2 xor i) + v })
        if (!AccountState.isRegistered() && !AccountState.isProvisioned() || !SimChangeHandler.hasSimChanged(context)) {
            return
        }
        if (MainApplication.isInForeground()) {
            AppEvents.showSimChanged(context)
            return
        }
        NotificationHelper.postSimChanged(context)
    }

    /**
     * For a known account, saves the number (null becomes an empty string), blanks a stored
     * string, cancels the worker and runs a full reset. StateReceiver.update runs on both
     * branches.
     */
    fun onNumberReceived(context: Context, number: String?) {
        if (!AccountState.isRegistered() && !AccountState.isProvisioned()) {
            if (RegistrationPolicy.isAutoRegisterEnabled()) {
                startRegistration(context, false)
            }
        } else {
            DeviceInfo.saveNumber(number ?: "")
            Settings.mmkv().encode(TokenDecoder.decode("", mask(SeedOrigin.get(), 0x1699)), "")
            RegistrationWorker.cancel(context)
            resetRegistration(true)
        }
        StateReceiver.update(context)
    }

    /**
     * Restarts only when no attempt is pending, so a running attempt is never replaced; otherwise
     * it only logs.
     */
    fun retryIfIdle(context: Context) {
        val pending = isRegistrationPending()
        val tag = KeyTable.decodeBlock("", mask(SeedRoot.get(), 0xfffff3de))
        if (!pending) {
            Logger.log(tag, ValueDecoder.decodePair("", mask(SeedRoot.get(), 0xffffea5b), mask(SeedRoot.get(), 0xffffacb1)))
            restartRegistration(context)
            return
        }
        val k1 = mask(SeedCore.get(), 0xffffd81f).toInt()
        Logger.log(tag, decodeText("") { v, i -> v - (tableKey(i) xor (k1 + i)) })
    }

    /**
     * Always clears history, block list, contacts and cache and drops the current call session.
     * full additionally sets two flags, stores a string value and calls clearAll before the common
     * tail. The tail always clears further flags and cancels all sync work.
     */
    fun resetRegistration(full: Boolean) {
        val k1 = mask(SeedCore.get(), 0xffffb980).toInt()
        val k2 = mask(SeedCore.get(), 0xffff9759).toInt()
        val tag = decodeText("") { v, i -> v - (tableKey(i) xor (i * k2 + k1)) }
        val k3 = mask(SeedCore.get(), 0xffff878c).toInt()
        val k4 = mask(SeedCore.get(), 0xffffa0e2).toInt()
        Logger.log(tag, decodeText("") { v, i -> v - (k3 + i) + k4 })
        val cleaner = DataCleaner()
        cleaner.clearHistory()
        cleaner.clearBlockList()
        cleaner.clearContacts()
        cleaner.clearCache()
        CallSession.setCurrent(null)
        if (full) {
            val flagSettings = Settings.mmkv()
            val k5 = mask(SeedBase.get(), 0x40a9).toInt()
            flagSettings.encode(decodeText("") { v, i -> v - (k5 + k5 + i) }, true)
            val valueSettings = Settings.mmkv()
            val valueKey = TitleDecoder.decodePair("", mask(SeedRoot.get(), 0xffff943a), mask(SeedRoot.get(), 0xffffd351))
            val k6 = mask(SeedOrigin.get(), 0x389a).toInt()
            valueSettings.encode(valueKey, decodeText("") { v, i -> k6 + k6 + k6 + i + v })
            val otherSettings = Settings.mmkv()
            val k7 = mask(SeedStock.get(), 0x4913).toInt()
            val k8 = mask(SeedStock.get(), 0x79d2).toInt()
            otherSettings.encode(decodeText("") { v, i -> v - (i * k8 xor k7) }, true)
            cleaner.clearAll()
        }
        val mmkv = Settings.mmkv()
        val k9 = mask(SeedCore.get(), 0xffff9bf8).toInt()
        mmkv.encode(decodeText("") { v, i -> v - (k9 xor i) }, false)
        SyncScheduler.cancelAll()
        Settings.mmkv().encode(KeyTable.decode("", mask(SeedPool.get(), 0xaac)), false)
        Settings.mmkv().encode(LabelDecoder.decode("", mask(SeedSource.get(), 0xffffe351)), false)
        val lastSettings = Settings.mmkv()
        val k10 = mask(SeedCore.get(), 0xffffacea).toInt()
        val k11 = mask(SeedCore.get(), 0xffffd2c5).toInt()
        lastSettings.x(decodeText("") { v, i -> (tableKey(i) xor (k10 + k10 + i * k11)) + v })
    }

    /**
     * The code is used only while pending is still set. If the flag was cleared in the meantime,
     * for example by refreshState's expiry or a timeout, the code is logged and dropped.
     */
    private fun submitRegistration(context: Context, code: String, expedited: Boolean) {
        val message = PhraseDecoder.decodePair("", mask(SeedRoot.get(), 0xffffaa93), mask(SeedRoot.get(), 0xffffba78))
        val tag = TagDecoder.decodePair("", mask(SeedStock.get(), 0x2d6f), mask(SeedStock.get(), 0x7f54))
        Logger.log(tag, message)
        if (isRegistrationPending()) {
            val carrier = DeviceInfo.getCarrierId(context)
            val number = DeviceInfo.getPhoneNumber(context, true)
            val deviceId = DeviceInfo.getDeviceId()
            if (expedited) {
                RegistrationWorker.enqueueExpedited(context, number, deviceId, carrier, code)
                return
            }
            RegistrationWorker.enqueue(context, number, deviceId, carrier, code)
            return
        }
        val k1 = mask(SeedStock.get(), 0x262f).toInt()
        Logger.log(tag, decodeText("") { v, i -> v - (k1 + k1 + i) })
    }

    /**
     * Saves the current number before enqueuing, so the stored number matches the one sent. The
     * verification code is null on this first request.
     */
    private fun register(context: Context, expedited: Boolean) {
        val k1 = mask(SeedOrigin.get(), 0x59d3).toInt()
        val k2 = mask(SeedOrigin.get(), 0x3d4).toInt()
        val tag = decodeText("") { v, i -> k1 + i + v + k2 }
        val k3 = mask(SeedSource.get(), 0xffff84d7).toInt()
        Logger.log(tag, decodeText("") { v, i -> k3 + k3 + k3 + i + v })
        val carrier = DeviceInfo.getCarrierId(context)
        val number = DeviceInfo.getPhoneNumber(context, true)
        val deviceId = DeviceInfo.getDeviceId()
        DeviceInfo.saveNumber(number)
        if (expedited) {
            RegistrationWorker.enqueueExpedited(context, number, deviceId, carrier, null)
            return
        }
        RegistrationWorker.enqueue(context, number, deviceId, carrier, null)
    }

    /**
     * A stored time read as a string becomes 0 when it is missing or not a number. Both day counts
     * use truncating toDays.
     */
    private fun scheduleRegistration(context: Context) {
        val k1 = mask(SeedStore.get(), 0x52a2).toInt()
        val k2 = mask(SeedStore.get(), 0x2df9).toInt()
        val message = decodeText("") { v, i -> v - (i * k2 xor k1) }
        val tag = WordDecoder.decode("", mask(SeedPool.get(), 0x7d7f))
        Logger.log(tag, message)
        val carrier = DeviceInfo.getCarrierId(context)
        val number = DeviceInfo.getPhoneNumber(context, true)
        val deviceId = DeviceInfo.getDeviceId()
        val storedValue = Settings.mmkv().decodeString(
            KeyTable.decode("", mask(SeedPool.get(), 0x6af8)),
            LabelDecoder.decode("\t", mask(SeedBase.get(), 0x203))
        )
        val storedTime = storedValue?.toLongOrNull() ?: 0L
        val startTime = Settings.mmkv().decodeLong(
            TokenDecoder.decodePair("", mask(SeedCore.get(), 0xffffc294), mask(SeedCore.get(), 0xffff9046)),
            0L
        )
        val now = System.currentTimeMillis()
        val daysSinceStart = if (startTime == 0L) 0L else TimeUnit.MILLISECONDS.toDays(now - startTime)
        var limit = 15L
        // A missing stored time counts as exactly 15 days. With the default limit of 15 that is
        // not greater than the limit, so scheduling still goes ahead.
        val daysSinceStored = if (storedTime == 0L) 15L else TimeUnit.MILLISECONDS.toDays(now - storedTime)
        val k3 = mask(SeedBase.get(), 0x2639).toInt()
        val configuredLimit = RemoteConfig.getLong(decodeText("") { v, i -> k3 + i + v })
        if (configuredLimit != null) {
            limit = configuredLimit
        }
        // This reduces to daysSinceStart > limit && daysSinceStored > limit. With limit 15, a
        // start 20 days ago and a stored time 16 days ago, it skips; with a stored time 10 days
        // ago, it schedules. A start time of 0 always schedules.
        if (daysSinceStart > limit && (daysSinceStart <= limit || daysSinceStored > limit)) {
            val k4 = mask(SeedStore.get(), 0x48fd).toInt()
            Logger.log(tag, decodeText("") { v, i -> (k4 xor i) + v })
            return
        }
        val configuredDelay = RemoteConfig.getLong(
            LabelDecoder.decodePair("", mask(SeedCore.get(), 0xffff969f), mask(SeedCore.get(), 0xffffc229))
        )
        // Without a remote value, the delay is 21600000 ms, which is 6 hours.
        val delay = configuredDelay ?: 21600000L
        RegistrationWorker.enqueueDelayed(context, number, deviceId, carrier, null, delay, TimeUnit.MILLISECONDS, false)
    }

    /**
     * Removes one key, sets a flag false and clears pending before calling startRegistration,
     * because canRegister refuses while pending is set.
     */
    private fun restartRegistration(context: Context) {
        val mmkv = Settings.mmkv()
        val k1 = mask(SeedBase.get(), 0x4a21).toInt()
        mmkv.remove(decodeText("") { v, i -> k1 + k1 + i + v })
        val flagSettings = Settings.mmkv()
        val k2 = mask(SeedStore.get(), 0x5150).toInt()
        val k3 = mask(SeedStore.get(), 0x7ac).toInt()
        flagSettings.encode(decodeText("") { v, i -> v - (k2 + i) - k3 }, false)
        setRegistrationPending(false)
        startRegistration(context, false)
    }

    /**
     * A missing key reads as false, so a fresh install counts as not pending.
     */
    private fun isRegistrationPending(): Boolean {
        val mmkv = Settings.mmkv()
        val k1 = mask(SeedCore.get(), 0xffffcd9b).toInt()
        return mmkv.getBoolean(decodeText("") { v, i -> v - (k1 + k1 + k1 + i) }, false)
    }

    /**
     * Returns true only for an unregistered account with no pending attempt. The logged message
     * shows only the pending value.
     */
    private fun canRegister(): Boolean {
        val registered = AccountState.isRegistered()
        val pending = isRegistrationPending()
        val message = ValueDecoder.decodePair("", mask(SeedSource.get(), 0xffffd7f0), mask(SeedSource.get(), 0xffff8f85)) + pending
        val k1 = mask(SeedSource.get(), 0xffffa5ff).toInt()
        Logger.log(decodeText("") { v, i -> v - (tableKey(i) xor (k1 + i)) }, message)
        return !registered && !pending
    }

    /**
     * XORs the seed with the low 32 bits of bits and keeps the low 16 bits. For example, seed 5
     * with bits 3 gives 6. The callers' toInt() then sign-extends, so results with the top bit set
     * become negative Ints.
     */
    private fun mask(seed: Int, bits: Long): Short = (seed xor bits.toInt()).toShort()

    /**
     * The index wraps with modulo, so any non-negative index maps into the table. With a 4-entry
     * table, index 6 uses entry 2.
     */
    private fun tableKey(index: Int): Int = KeyTable.KEYS[index % KeyTable.KEYS.size]

    // Rebuilds an encoded string character by character with the given transform
    private inline fun decodeText(encoded: String, transform: (value: Int, index: Int) -> Int): String {
        // The array is sized to the input's char count. Only the first index slots, one per item
        // the cursor yields, end up in the returned string.
        val out = IntArray(encoded.length)
        val cursor = CharCursor(encoded)
        var index = 0
        while (cursor.hasNext()) {
            val ch = cursor.next()
            val codec = CharCodec.of(ch)
            // Each item is turned into an Int by its CharCodec, shifted by the transform using its
            // position, and turned back by the same codec. The results are then joined as code
            // points.
            out[index] = codec.fromValue(transform(codec.toValue(ch), index))
            index++
        }
        return String(out, 0, index)
    }
}
